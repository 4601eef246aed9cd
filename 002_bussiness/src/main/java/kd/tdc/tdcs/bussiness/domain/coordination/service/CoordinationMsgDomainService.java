/*
 * Manages coordination message records in tdcs_coordinationmsg: existence checks by message-center
 * id, building cross-domain or in-domain messages, and reading or writing msgstatus. isMsgConsumed
 * treats msgstatus "A" as consumed, and getNotConsumedMsg returns rows whose status is "B".
 * writeMsgStatus is the call that moves a message between these codes. In-domain messages are
 * filled from a loosely typed map and saved at once. Cross-domain messages are returned with only
 * their type set, for the caller to fill and pass to saveCoordinationMsg.
 */
package kd.tdc.tdcs.bussiness.domain.coordination.service;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.tdc.tdcs.common.constants.coordination.CoordMsgTypeEnum;

import org.apache.commons.lang3.ObjectUtils;

public class CoordinationMsgDomainService {
    private static final HRBaseServiceHelper REPOSITORY = new HRBaseServiceHelper("tdcs_coordinationmsg");

    /**
     * 消息是否存在
     * @param msgCenterBoId msgCenterBoId
     * @return boolean，true表示存在,false表示不存在
     */
    public boolean isMsgExists(Long msgCenterBoId) {
        return REPOSITORY.isExists(new QFilter("msgcenterbo", QCP.equals, msgCenterBoId));
    }

    /**
     * 新增跨域看板消息
     * @return DynamicObject
     */
    public DynamicObject newCrossDomainCoordinationMsg() {
        // Nothing is saved here; msgType is the only field set.
        DynamicObject emptyCoordMsg = REPOSITORY.generateEmptyDynamicObject();
        emptyCoordMsg.set("msgType", CoordMsgTypeEnum.CROSS_DOMAIN.getNumber());
        return emptyCoordMsg;
    }

    /**
     * 新增域内看板消息
     *
     * @param messageInfo messageInfo
     * @return DynamicObject
     */
    public DynamicObject saveInDomainCoordinationMsg(Map<String, Object> messageInfo) {
        DynamicObject newCoordMsg = REPOSITORY.generateEmptyDynamicObject();
        newCoordMsg.set("msgType", CoordMsgTypeEnum.IN_DOMAIN.getNumber());
        // Each cast expects the map to hold that exact type. For example, a senderId stored as an
        // Integer instead of a Long throws ClassCastException, while a missing key just yields
        // null.
        String msgPubNo = (String) messageInfo.get("msgPubNo");
        String msgNumber = (String) messageInfo.get("msgNumber");
        String msgTitle = (String) messageInfo.get("msgTitle");
        String msgDesc = (String) messageInfo.get("msgDesc");
        String msgStatus = (String) messageInfo.get("msgstatus");
        Long senderId = (Long) messageInfo.get("senderId");
        Date sendTime = (Date) messageInfo.get("sendTime");
        String params = (String) messageInfo.get("params");
        Object msgCloud = messageInfo.get("msgCloud");
        Object msgApp = messageInfo.get("msgApp");

        // The message number becomes the record number and the title becomes its name. The record
        // is created with status "C" and enabled.
        newCoordMsg.set("number", msgNumber);
        newCoordMsg.set("name", msgTitle);
        newCoordMsg.set("status", "C");
        newCoordMsg.set("enable", "1");
        newCoordMsg.set("description", msgDesc);
        newCoordMsg.set("index", 0);
        newCoordMsg.set("issyspreset", 0);

        newCoordMsg.set("msgcloud", msgCloud);
        newCoordMsg.set("msgapp", msgApp);
        // msgPubNo from the map is stored as msgsubno, the field later matched against the
        // subscribers' msgsubno.
        newCoordMsg.set("msgsubno", msgPubNo);
        newCoordMsg.set("msgcontent", params);
        newCoordMsg.set("msgstatus", msgStatus);
        newCoordMsg.set("sender", senderId);
        newCoordMsg.set("sendtime", sendTime);

        // Each group field is set only when its map value is present and non-empty, so a message
        // outside any group keeps the entity defaults.
        if (ObjectUtils.isNotEmpty(messageInfo.get("groupNumber"))) {
            newCoordMsg.set("groupnum", messageInfo.get("groupNumber"));
        }
        if (ObjectUtils.isNotEmpty(messageInfo.get("groupSeq"))) {
            newCoordMsg.set("groupseq", messageInfo.get("groupSeq"));
        }
        if (ObjectUtils.isNotEmpty(messageInfo.get("groupCount"))) {
            newCoordMsg.set("groupcount", messageInfo.get("groupCount"));
        }

        HRBaseUtils.setSysField(newCoordMsg);
        saveCoordinationMsg(newCoordMsg);
        return newCoordMsg;
    }

    /**
     * 保存
     * @param newCoordinationMsg newCoordinationMsg
     */
    public void saveCoordinationMsg(DynamicObject newCoordinationMsg) {
        REPOSITORY.saveOne(newCoordinationMsg);
    }

    public boolean isMsgConsumed(Long id) {
        QFilter qFilter = new QFilter("id", QCP.equals, id);
        // A message counts as consumed only when a row with this id exists and its msgstatus is
        // "A"; an unknown id also returns false.
        qFilter.and("msgstatus", QCP.equals, "A");
        return REPOSITORY.isExists(qFilter);
    }

    public void writeMsgStatus(long msgId, String msgStatus) {
        // The full row is loaded by primary key and saved back with only msgstatus changed.
        DynamicObject dy = REPOSITORY.queryOne(Long.valueOf(msgId));
        dy.set("msgstatus", msgStatus);
        REPOSITORY.saveOne(dy);
    }

    public DynamicObject[] getNotConsumedMsg() {
        QFilter msgStatusFilter = new QFilter("msgstatus", QCP.equals, "B");
        // Only the listed fields are loaded for messages whose msgstatus is "B".
        return REPOSITORY.query("id,number,name,msgapp,msgcloud,groupnum,groupseq,msgsubno", msgStatusFilter.toArray());
    }
}
