/*
 * Acts as the coordination center's entry point and hands each request to a domain service. The
 * constructor resolves the domain services once from ServiceFactory. A message is first saved,
 * either copied from a cross-domain log or built from an in-domain map. createCoordinationTasks
 * then finds the subscribers for that message's subscription number and creates tasks for them in
 * one batch. callBackResult sends results back to the task service. Unsubscribing groups
 * subscribers by subscription number and removes publishers only for numbers that have exactly one
 * subscriber.
 */
package kd.tdc.tdcs.bussiness.application;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordPublisherDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordSubscriberDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordTaskLogDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationMsgDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationValidatorDomainService;

/**
 * description: 协同中心
 */
public class CoordinationApplicationService {
    private static final Log LOGGER = LogFactory.getLog(CoordinationApplicationService.class);

    private final CoordinationMsgDomainService coordinationMsgDomainService;
    private final CoordPublisherDomainService coordPublisherDomainService;
    private final CoordinationTaskDomainService coordinationTaskDomainService;
    private final CoordSubscriberDomainService coordSubscriberDomainService;
    private final CoordTaskLogDomainService coordTaskLogDomainService;
    private final CoordinationValidatorDomainService coordinationValidatorDomainService;

    /**
     * Each domain service is looked up here once and held in a final field, so every call on this
     * instance uses the same service objects.
     */
    public CoordinationApplicationService() {
        coordinationMsgDomainService = ServiceFactory.getService(CoordinationMsgDomainService.class);
        coordPublisherDomainService = ServiceFactory.getService(CoordPublisherDomainService.class);
        coordinationTaskDomainService = ServiceFactory.getService(CoordinationTaskDomainService.class);
        coordSubscriberDomainService = ServiceFactory.getService(CoordSubscriberDomainService.class);
        coordTaskLogDomainService = ServiceFactory.getService(CoordTaskLogDomainService.class);
        coordinationValidatorDomainService = ServiceFactory.getService(CoordinationValidatorDomainService.class);
    }

    public boolean isCoordinationMsgExists(Long msgCenterBoId) {
        return this.coordinationMsgDomainService.isMsgExists(msgCenterBoId);
    }

    public DynamicObject queryCoordPublisher(String msgNo) {
        return this.coordPublisherDomainService.queryOneCoordPublisher(msgNo);
    }

    /**
     * Creates an empty cross-domain message, copies all properties of coordinationLog into it,
     * sets the status, saves it and returns the saved object to the caller.
     */
    public DynamicObject saveHRBizCoordinationMsg(DynamicObject coordinationLog) {
        DynamicObject newCoordinationMsg = this.coordinationMsgDomainService.newCrossDomainCoordinationMsg();
        HRDynamicObjectUtils.copy(coordinationLog, newCoordinationMsg);
        // The status is set after the copy so that any msgstatus carried by the log is overwritten
        // with "B".
        newCoordinationMsg.set("msgstatus", "B");
        this.coordinationMsgDomainService.saveCoordinationMsg(newCoordinationMsg);
        return newCoordinationMsg;
    }

    public DynamicObject saveTDCBizCoordinationMsg(Map<String, Object> messageInfo) {
        return this.coordinationMsgDomainService.saveInDomainCoordinationMsg(messageInfo);
    }

    /**
     * Returns without creating anything if the message is empty, has no msgsubno, or has no
     * subscribers; otherwise it makes one batch call with the message and every subscriber found.
     */
    public void createCoordinationTasks(DynamicObject coordinationMsg) {
        //协同消息是否存在
        if (HRObjectUtils.isEmpty(coordinationMsg)) {
            return;
        }

        //查询协同订阅者
        String msgSubNo = coordinationMsg.getString("msgsubno");
        if (HRStringUtils.isEmpty(msgSubNo)) {
            return;
        }
        // The subscriber lookup takes a list, so the single subscription number is wrapped in a
        // one-element list.
        DynamicObject[] coordSubscriberList = this.coordSubscriberDomainService.getCoordSubscriberList(Collections.singletonList(msgSubNo));
        if (coordSubscriberList == null || coordSubscriberList.length < 1) {
            return;
        }

        // 创建协同任务
        this.coordinationTaskDomainService.batchCreateTask(coordinationMsg, coordSubscriberList);

    }

    public void subscribeInDomainCoordMsg(List<String> msgSubNoList) {
        this.coordPublisherDomainService.subscribePublisher(msgSubNoList);
    }

    public void unsubscribeInDomainCoordMsg(List<String> msgSubNoList) {
        // Only numbers that have at least one subscriber row appear in the grouped map, so a
        // number with no subscribers is never passed on for unsubscription.
        DynamicObject[] coordSubscriberList = this.coordSubscriberDomainService.getCoordSubscriberList(msgSubNoList);

        // 按msgSubNo分组 删除发布者
        Map<String, List<DynamicObject>> coordSubscriberMap = Arrays.stream(coordSubscriberList).collect(Collectors.groupingBy(coordSubscriber -> coordSubscriber.getString("msgsubno")));
        List<String> unSubscribeNumber = Lists.newArrayList();
        // Only a number held by exactly one subscriber is unsubscribed. For example, if A has one
        // subscriber and B has two, only A is passed to unSubscribePublisher and B keeps its
        // publisher.
        coordSubscriberMap.forEach((key,value)->{
            if (value.size() == 1) {
                unSubscribeNumber.add(key);
            }
        });

        this.coordPublisherDomainService.unSubscribePublisher(unSubscribeNumber);
    }

    /**
     * Sends the message and its result map straight to the task domain service, which applies the
     * result to the message's tasks.
     */
    public void callBackResult(DynamicObject coordinationMsg, Map<String, Object> resultMap) {
        this.coordinationTaskDomainService.callBackResult(coordinationMsg, resultMap);
    }
}
