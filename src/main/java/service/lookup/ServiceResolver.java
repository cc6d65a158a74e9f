package service.lookup;

/**
 * Resolves a service implementation for the given class.
 */
public interface ServiceResolver {

    /**
     * @param serviceInterface
     * @return service implementation
     */
    ResolvedService getService(Class<?> serviceInterface);
}
