// Stand-in for the host platform's service factory: a host service is its stand-in class.
package kd.bos.service;

import kd.bos.dataentity.TypesContainer;

public class ServiceFactory {
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) TypesContainer.getOrRegisterSingletonInstance(type.getName());
    }
}
