// Part of the host stand-in: finds the replacement of another application's service, kd.bos.host.services.<ServiceName>.
package kd.bos.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Services {
    private Services() {
    }

    public static Object invoke(String serviceName, String methodName, Object... params) {
        Object service;
        try {
            service = Class.forName("kd.bos.host.services." + serviceName).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException("no stand-in for " + serviceName, e);
        }
        return call(service, methodName, params);
    }

    /** calls the service's method of that name that takes as many arguments */
    public static Object call(Object service, String methodName, Object... params) {
        Object[] args = params == null ? new Object[0] : params;
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new UnsupportedOperationException(service.getClass().getSimpleName() + " has no method " + methodName);
    }
}
