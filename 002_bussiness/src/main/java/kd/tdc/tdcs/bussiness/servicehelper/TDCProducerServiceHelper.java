/*
 * Publishes a coordination event from a caller's action map. The map is copied into a new message
 * map and enriched with the cloud and app ids of the publisher found by msgPubNo. The message map
 * is saved as a coordination message, and coordination tasks are then created from the saved
 * record. Both steps use one application service that is obtained when the class loads.
 */
package kd.tdc.tdcs.bussiness.servicehelper;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CoordinationApplicationService;

public class TDCProducerServiceHelper {

    private static final CoordinationApplicationService coordinationApplicationService =
            ServiceFactory.getService(CoordinationApplicationService.class);

    /**
     * Order matters: the message is saved first because task creation takes the record that the
     * save call returns.
     */
    public static void publishEvent(Map<String, Object> actionInfo) {
        Map<String, Object> messageInfo = getMessage(actionInfo);
        DynamicObject tdcBizCoordinationMsg = coordinationApplicationService.saveTDCBizCoordinationMsg(messageInfo);
        coordinationApplicationService.createCoordinationTasks(tdcBizCoordinationMsg);
    }

    /**
     * Only the keys listed here are copied. A key missing from actionInfo is stored as null, and
     * any other entries are dropped.
     */
    private static Map<String, Object> getMessage(Map<String, Object> actionInfo) {
        Map<String, Object> messageMap = Maps.newHashMapWithExpectedSize(16);
        messageMap.put("msgNumber", actionInfo.get("msgNumber"));
        messageMap.put("groupNumber", actionInfo.get("groupNumber"));
        messageMap.put("groupSeq", actionInfo.get("groupSeq"));
        messageMap.put("groupCount", actionInfo.get("groupCount"));
        messageMap.put("msgTitle", actionInfo.get("msgTitle"));
        messageMap.put("msgDesc", actionInfo.get("msgDesc"));
        messageMap.put("msgstatus", actionInfo.get("msgstatus"));
        messageMap.put("msgTag", actionInfo.get("msgTag"));
        messageMap.put("senderId", actionInfo.get("senderId"));
        messageMap.put("sendTime", actionInfo.get("sendTime"));
        messageMap.put("params", actionInfo.get("params"));
        String msgPubNo = (String) actionInfo.get("msgPubNo");
        messageMap.put("msgPubNo", msgPubNo);
        // If this query returns null, the getString call below throws a NullPointerException.
        DynamicObject coordPublisher = coordinationApplicationService.queryCoordPublisher(msgPubNo);
        // The ids are read through the actioncloud and actionapp references of the publisher
        // record and stored under msgCloud and msgApp.
        String msgCloudId = coordPublisher.getString("actioncloud.id");
        String msgAppId = coordPublisher.getString("actionapp.id");
        messageMap.put("msgCloud", msgCloudId);
        messageMap.put("msgApp", msgAppId);
        return messageMap;
    }
}
