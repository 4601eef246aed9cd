// Stand-in for the host platform's DispatchServiceHelper: this application's (tdcs) services are reached through
// kd.tdc.tdcs.servicehelper.ServiceFactory by name, as the host does; other applications' through their replacements.
package kd.bos.servicehelper;

import kd.bos.host.Services;

public class DispatchServiceHelper {
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        if (!"tdcs".equals(appId)) {
            return Services.invoke(serviceName, methodName, params);
        }
        try {
            Object service = Class.forName("kd.tdc.tdcs.servicehelper.ServiceFactory")
                    .getMethod("getService", String.class).invoke(null, serviceName);
            return Services.call(service, methodName, params);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
