// Stand-in for the host platform's HRMServiceHelper: other applications' services answer through the replacements in kd.bos.host.services.
package kd.hr.hbp.business.servicehelper;

import kd.bos.host.Services;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Ignores appId, unlike the platform, which routes each call to that application.
 */
public class HRMServiceHelper {
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(serviceName, methodName, params);
    }

    public static Object invokeHRService(String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(serviceName, methodName, params);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] params) {
        return DispatchServiceHelper.invokeBizService(cloudId, appId, serviceName, methodName, params);
    }
}
