/*
 * Declares the consumer of one coordination message; the outcome goes back in the caller's map.
 */
package kd.tdc.tdcs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * 人员离职消息消费服务（业务协同消费）
 */
public interface IReceiveUserLeaveMsgService {

    /**
     * 消费协同消息
     */
    void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    /**
     * 写入协同任务结果，回调时按taskStatus、taskInfo读取
     */
    default void buildResultMap(Map<String, Object> coordinationMap, CoordTaskStatusEnum taskStatus,
            String taskInfo) {
        // taskStatus must not be null; the enum's status code is stored, and earlier keys are
        // overwritten.
        coordinationMap.put("taskStatus", taskStatus.getStatus());
        coordinationMap.put("taskInfo", taskInfo);
    }
}
