/*
 * Declares consumers of coordination messages for appointment and dismissal, which keep tenure
 * links in step. Each writes its outcome into the caller's map, which the default buildResultMap
 * fills under the keys the callback reads.
 */
package kd.tdc.tdcs.mservice.api;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;

/**
 * 任职关联关系维护服务（业务协同消费）
 */
public interface ITenureRelationalService {

    /**
     * 任命：维护任职关联关系
     */
    void updateRelationalConfig(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    /**
     * 免职：维护任职关联关系
     */
    void updateDismissRelationalConfig(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    /**
     * 消费协同消息
     */
    void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap);

    /**
     * 写入协同任务结果，回调时按taskStatus、taskInfo读取
     */
    default void buildResultMap(Map<String, Object> coordinationMap, CoordTaskStatusEnum taskStatus,
            String taskInfo) {
        // taskStatus must not be null; the map holds its status code, not the enum, and a second
        // call replaces both keys.
        coordinationMap.put("taskStatus", taskStatus.getStatus());
        coordinationMap.put("taskInfo", taskInfo);
    }
}
