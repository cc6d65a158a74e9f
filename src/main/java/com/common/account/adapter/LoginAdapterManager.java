/*
 * Keeps the login adapters in a map keyed by each adapter's login type key. init fills the map,
 * and getAdapter and the two supported-type lists read it, so lookups made before init find
 * nothing. init clears the map and refills it, so a second call rebuilds the whole set.
 */
package com.common.account.adapter;

import android.app.Application;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.AccountCommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

/**
 * The app's login adapters by login type: the built-in tourist login and every
 * {@link AccountLoginAdapterProvider} registered with the service locator.
 */
public class LoginAdapterManager {

    /**
     * A LinkedHashMap keeps the order in which adapters were added, and that is the order of the
     * icons offered. If two adapters share a login type key, only the later one stays, and it
     * takes the first one's place in the order.
     */
    private final Map<String, AbstractLoginAdapter> adapters = new LinkedHashMap<>();

    private LoginAdapterManager() {
    }

    private static class Holder {
        private static final LoginAdapterManager INSTANCE = new LoginAdapterManager();
    }

    public static LoginAdapterManager getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void init(Application application) {
        adapters.clear();
        add(new LoginTouristDefaultAdapter());
        for (AccountLoginAdapterProvider provider : ServiceLocator.getInstance().getServices(AccountLoginAdapterProvider.class)) {
            // A provider that is not also an AbstractLoginAdapter is skipped without any log.
            if (provider instanceof AbstractLoginAdapter) {
                add((AbstractLoginAdapter) provider);
            }
        }
        AccountCommonUtils.log("LoginAdapterManager init " + adapters.keySet());
    }

    private void add(AbstractLoginAdapter adapter) {
        adapters.put(adapter.getLoginFormat().getLoginType(), adapter);
    }

    /**
     * Null for a type with no adapter, or before init.
     */
    public synchronized AbstractLoginAdapter getAdapter(String loginType) {
        return adapters.get(loginType);
    }

    /** The logins a user can choose: those with an icon. */
    public synchronized List<LoginSupportItemInfo> getAppSupportLoginType() {
        List<LoginSupportItemInfo> list = new ArrayList<>();
        for (AbstractLoginAdapter adapter : adapters.values()) {
            // Since only adapters with an icon are listed, getAppLoginType can be shorter than the
            // map.
            if (adapter.getIconBean() != null) {
                list.add(new LoginSupportItemInfo(adapter));
            }
        }
        return list;
    }

    /** The login type keys of {@link #getAppSupportLoginType()}. */
    public List<String> getAppLoginType() {
        List<String> types = new ArrayList<>();
        for (LoginSupportItemInfo item : getAppSupportLoginType()) {
            types.add(item.getAdapter().getLoginFormat().getLoginType());
        }
        return types;
    }
}
