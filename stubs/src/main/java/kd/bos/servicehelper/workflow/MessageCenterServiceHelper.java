// Stand-in for the host platform's MessageCenterServiceHelper: messages are rows of wf_msg_message.
package kd.bos.servicehelper.workflow;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {
    public static Long sendMessage(MessageInfo info) {
        DynamicObject row = Store.newObject("wf_msg_message");
        row.set("title", info.getTitle());
        row.set("bizdataid", info.getBizDataId());
        row.set("entitynumber", info.getEntityNumber());
        row.set("templatenumber", info.getTemplateNumber());
        row.set("type", info.getType());
        row.set("contenturl", info.getContentUrl());
        row.set("userids", info.getUserIds());
        row.set("senderid", info.getSenderId());
        row.set("sendtime", info.getSendTime());
        row.set("retracted", false);
        return (Long) Store.save(row)[0].getPkValue();
    }

    public static void retractMessage(Long messageId) {
        DynamicObject row = Store.loadOne("wf_msg_message", messageId);
        if (row != null) {
            row.set("retracted", true);
            Store.save(row);
        }
    }

    public static void deleteMessage(List<Object> messageIds) {
        Store.deleteIds("wf_msg_message", messageIds.toArray());
    }
}
