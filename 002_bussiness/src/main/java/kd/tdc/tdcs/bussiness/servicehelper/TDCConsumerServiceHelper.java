/*
 * Static entry point that passes a coordination message and its result map to the coordination
 * application service, which is looked up once when the class is loaded.
 */
package kd.tdc.tdcs.bussiness.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CoordinationApplicationService;

public class TDCConsumerServiceHelper {

    private static final CoordinationApplicationService coordinationApplicationService =
            ServiceFactory.getService(CoordinationApplicationService.class);

    public static void callBackResult(DynamicObject coordinationMsg, Map<String, Object> resultMap){
        coordinationApplicationService.callBackResult(coordinationMsg, resultMap);
    }


}
