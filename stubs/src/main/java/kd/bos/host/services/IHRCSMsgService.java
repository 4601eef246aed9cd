// Stand-in replacement of hrcs's IHRCSMsgService: writes the consume result onto the message centre's row (hrcs_msgcenter) in the store.
package kd.bos.host.services;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class IHRCSMsgService {
    public void updateConsumeMsgInfo(Map<String, Object> consumeMsg) {
        DynamicObject message = Store.loadOne("hrcs_msgcenter", consumeMsg.get("msgCenterId"));
        if (message != null) {
            message.set("handlestatus", consumeMsg.get("handleStatus"));
            message.set("consumemsg", consumeMsg.get("consumeMsg"));
            Store.save(message);
        }
    }
}
