/*
 * Collects the field keys, operation keys and fixed values used to build and read coordination
 * tasks and messages. Most entries are lowercase keys for task fields: status, execution type,
 * batch number, group number and sequence, retry count, and start and end date. Others cover a
 * message's sender fields (cloud, app, business type, action, send time, sender, number, content)
 * and a subscriber's receiver fields (app, cloud, service, method, subscriber). The rest are
 * operation keys for manual execution, subscribe and unsubscribe, the subscription values "0" and
 * "1", the publish values "A" and "B", and the retry interval.
 */
package kd.tdc.tdcs.common.constants.coordination;

/**
 * RETRY_TIME is the only member that is not a String: it is a boxed Long of 10, so == compares
 * references while arithmetic unboxes it. SUBSTATUS_0 and SUBSTATUS_1 hold the same codes as
 * NOT_SUBSCRIBED and HAS_SUBSCRIBED in SubscribeStatusEnum, so the two sets should be kept equal.
 * MSG_TYPE and ERROR_MSG are camel case ("msgType", "errorMsg") while the other keys are all
 * lowercase, so any lookup must use that exact spelling.
 */
public interface CoordinationConstants {
    /**
     * 消息类型
     */
    public static final String MSG_TYPE = "msgType";
    /**
     * 任务
     */
    public static final String TASK = "task";
    /**
     * 任务状态
     */
    public static final String TASK_STATUS = "taskstatus";
    /**
     * 执行类型
     */
    public static final String EXEC_TYPE = "exectype";
    /**
     * 批次号
     */
    public static final String BATCHNO = "batchno";
    /**
     * 业务应用id
     */
    public static final String BIZ_APP_ID = "bizappid";
    /**
     * 业务应用云
     */
    public static final String BIZ_CLOUD = "bizcloud";
    /**
     * 业务标签
     */
    public static final String BUSINESS_TAG = "businesstag";
    /** 组编号 */
    public static final String GROUP_NUM = "groupnum";
    /**
     * 组顺序
     */
    public static final String GROUP_SEQ = "groupseq";
    /**
     * 协同订阅方
     */
    public static final String COORD_SUBSCRIBER = "coordsubscriber";
    /**
     *重试次数
     */
    public static final String RETRY_COUNT = "retrycount";
    /**
     *开始时间
     */
    public static final String START_DATE = "startdate";
    /**
     *结束时间
     */
    public static final String END_DATE = "enddate";
    /**
     *协同消息
     */
    public static final String COORDINATION_MSG = "coordinationmsg";
    /**
     * 消息云(发送方)
     */
    public static final String MSG_CLOUD = "msgcloud";
    /**
     * 消息应用(发送方)
     */
    public static final String MSG_APP = "msgapp";
    /**
     * 业务类型(发送方)
     */
    public static final String MSG_BUSINESS_TYPE = "msgbusinesstype";
    /**
     * 消息动作(发送方)
     */
    public static final String MSG_ACTION = "msgaction";
    /**
     * 发送时间(发送方)
     */
    public static final String SEND_TIME = "sendtime";
    /**
     * 发送人(发送方)
     */
    public static final String SENDER = "sender";
    /**
     * 编号(发送方)
     */
    public static final String MSG_SUB_NO = "msgsubno";
    /**
     * 消息内容(发送方)
     */
    public static final String MSG_CONTENT = "msgcontent";
    /**
     * 消息订阅方
     */
    public static final String MSG_SUBSCRIBER = "msgsubscriber";
    /**
     * 业务应用(接收方)
     */
    public static final String CONSUMER_APP = "consumerapp";
    /**
     * 业务云(接收方)
     */
    public static final String CONSUMER_CLOUD = "consumercloud";
    /**
     * 业务服务(接收方)
     */
    public static final String CONSUMER_SERVICE = "consumerservice";
    /**
     * 业务方法(接收方)
     */
    public static final String SONSUMER_METHOD = "consumermethod";
    /**
     * 订阅人(接收方)
     */
    public static final String SUBER = "suber";
    /**
     * 手动执行
     */
    public static final String OP_MANUAL_EXECUTE = "manualexecute";
    /**
     * 消息中心实体
     */
    public static final String MSG_CENTER_BO = "msgcenterbo";
    /**
     * 订阅状态
     */
    public static final String SUB_STATUS = "substatus";
    /**
     * 执行结果信息
     */
    public static final String RESULT = "result";
    /**
     * 执行错误信息
     */
    public static final String ERROR_MSG = "errorMsg";
    /**
     * 重试间隔时间
     */
    public static final Long RETRY_TIME = 10L;
    /**
     * 订阅
     */
    public static final String OP_SUBSCRIBE = "subscribe";
    /**
     * 取消订阅
     */
    public static final String OP_NO_SUBSCRIBE = "nosubscribe";
    /**
     * 消息未订阅
     */
    public static final String SUBSTATUS_0 = "0";
    /**
     * 消息已订阅
     */
    public static final String SUBSTATUS_1 = "1";
    /**
     * 消息状态
     */
    public static final String MSG_STATUS = "msgstatus";
    /**
     * 发布状态A
     */
    public static final String MSG_STATUS_A = "A";
    /**
     * 发布状态B
     */
    public static final String MSG_STATUS_B = "B";
    /**
     * 链路追踪id
     */
    public static final String TRACE_ID = "traceid";


}
