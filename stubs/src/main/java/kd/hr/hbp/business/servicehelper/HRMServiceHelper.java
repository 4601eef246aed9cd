// Stand-in for the host platform's HRMServiceHelper: other applications' services answer through the replacements in kd.bos.host.services.
package kd.hr.hbp.business.servicehelper;

import kd.bos.host.Services;

public class HRMServiceHelper {
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] params) {
        return Services.invoke(serviceName, methodName, params);
    }
}
