package locator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The one registry of provider implementations: the program's start registers them under their
 * interface, callers look them up by it. Several implementations of one interface are kept in
 * registration order; the single-result lookups give the last registered.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, List<Object>> services = new LinkedHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T implementation) {
        if (type == null || implementation == null) {
            return;
        }
        List<Object> list = services.get(type);
        if (list == null) {
            list = new ArrayList<>();
            services.put(type, list);
        }
        if (!list.contains(implementation)) {
            list.add(implementation);
        }
    }

    public synchronized <T> List<T> getServices(Class<T> type) {
        List<T> result = new ArrayList<>();
        List<Object> list = services.get(type);
        if (list != null) {
            for (Object o : list) {
                result.add(type.cast(o));
            }
        }
        return result;
    }

    public <T> List<T> getProviders(Class<T> type) {
        return getServices(type);
    }

    public <T> T getService(Class<T> type) {
        List<T> list = getServices(type);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public <T> T getProvider(Class<T> type) {
        return getService(type);
    }

    public <T> T get(Class<T> type) {
        return getService(type);
    }
}
