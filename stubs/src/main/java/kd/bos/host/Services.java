// Part of the host stand-in: finds the replacement of another application's service, kd.bos.host.services.<ServiceName>.
package kd.bos.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Services {
    private Services() {
    }

    public static Object invoke(String serviceName, String methodName, Object... params) {
        Object[] args = params == null ? new Object[0] : params;
        try {
            Class<?> type = Class.forName("kd.bos.host.services." + serviceName);
            for (Method method : type.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                    return method.invoke(type.getDeclaredConstructor().newInstance(), args);
                }
            }
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException("no stand-in for " + serviceName, e);
        }
        throw new UnsupportedOperationException("no stand-in for " + serviceName + "." + methodName);
    }
}
