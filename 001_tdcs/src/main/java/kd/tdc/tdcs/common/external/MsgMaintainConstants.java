/*
 * Keys and status values for message records tied to a bill, where STATUS holds SENT or WITHDRAWED
 * as string codes.
 */
package kd.tdc.tdcs.common.external;

/**
 * @desc：消息维护
 */
public interface MsgMaintainConstants {

    /**
     * 单据ID
     */
    String BILL_ID = "billid";

    /**
     * 单据实体名称
     */
    String ENTITY_NAME = "entityname";

    /**
     * 消息类型
     */
    String TYPE = "type";

    /**
     * 消息ID
     */
    String MSG_ID = "msgid";

    /**
     * 消息状态
     */
    String STATUS = "status";

    /**
     * 消息状态值：已发送
     */
    String SENT = "10";

    /**
     * 消息状态值：已撤回
     */
    String WITHDRAWED = "20";

    /**
     * Unlike the other keys, this value is in camel case.
     */
    String MESSAGE_FORMPKID = "formPkId";
}
