/*
 * Maps a service interface to its implementation object through a fixed table of interface simple
 * names and implementation class names, filled once when the class loads. Both lookups end in the
 * string version. It throws for an unknown name and otherwise passes the class name to
 * TypesContainer to get the instance.
 */
package kd.tdc.tdcs.servicehelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {

    /**
     * Keys are interface simple names and values are fully qualified class names; only the static
     * block below writes to it.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("ITDCSService", "kd.tdc.tdcs.mservice.TDCSService");
        serviceMap.put("ITenureRelationalService", "kd.tdc.tdcs.mservice.TenureRelationalService");
        serviceMap.put("IReceiveUserLeaveMsgService", "kd.tdc.tdcs.mservice.CommUserQuitService");
        serviceMap.put("ITDCSBizMsgConsumerService", "kd.tdc.tdcs.mservice.TDCSBizMsgConsumerService");
        serviceMap.put("ITDCSCoordinationService", "kd.tdc.tdcs.mservice.TDCSCoordinationService");
        serviceMap.put("ITalentFileService", "kd.tdc.tdcs.mservice.TalentFileService");
        serviceMap.put("ITDCSLicenseService", "kd.tdc.tdcs.mservice.TDCSLicenseService");
        serviceMap.put("ITDCSSysDataStatusService", "kd.tdc.tdcs.mservice.TDCSSysDataStatusService");
        serviceMap.put("IJobGradeAssessService", "kd.tdc.tdcs.mservice.JobGradeAssessService");
        serviceMap.put("IReviewResultService", "kd.tdc.tdcs.mservice.ReviewResultService");
        serviceMap.put("IUpdateNameService", "kd.tdc.tdcs.mservice.UpdateNameService");
        serviceMap.put("IUpdateNumberService", "kd.tdc.tdcs.mservice.UpdateNumberService");
    }

    public static <T> T getService(Class<T> clazz) {
        // Only the simple name is used, so an interface named ITDCSService in any package resolves
        // to the same entry; the cast is unchecked.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name throws instead of returning null; the localized template receives the
        // name at its %s.
        if (className == null){
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "tdc-tdcs-servicehelper", new Object[0]), serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
