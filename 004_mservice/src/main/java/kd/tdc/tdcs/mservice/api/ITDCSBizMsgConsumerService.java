package kd.tdc.tdcs.mservice.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.mservice.HRMServiceResult;

/**
 * 业务协同消息消费服务
 */
public interface ITDCSBizMsgConsumerService {

    /**
     * 保存协同消息并生成协同任务
     */
    HRMServiceResult consumerSaveMsg(DynamicObject coordinationLog);
}
