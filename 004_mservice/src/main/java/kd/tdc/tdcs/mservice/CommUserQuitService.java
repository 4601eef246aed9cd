/*
 * Removes an employee through CommUserApplicationService.quit when a coordination message reports
 * a quitting personnel change. The message body is a Base64-serialized map; its recordId names a
 * distributed lock, and its chgcategoryId decides whether anything happens. Under the lock,
 * ExternalService resolves the change record to an employee boid. Every outcome writes a status
 * and a localized message into coordinationMap, which the callback helper reports in finally.
 */
package kd.tdc.tdcs.mservice;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommUserApplicationService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.perchange.ChangeTypeEnum;
import kd.tdc.tdcs.mservice.api.IReceiveUserLeaveMsgService;

public class CommUserQuitService extends AbstractBillWebApiPlugin implements IReceiveUserLeaveMsgService {

    private static final Log LOG = LogFactory.getLog(CommUserQuitService.class);

    /**
     * Change-category ids that count as a quit: the literal 1180 and the TURNOVER type's number.
     * It is shared and never modified after class load.
     */
    private static final HashSet<Long> QUIT_SET = Sets.newHashSet(1180L, ChangeTypeEnum.TURNOVER.getNumber());

    private final ExternalService externalService;
    private final CommUserApplicationService commUserApplicationService;

    public CommUserQuitService() {
        super();
        externalService = ServiceFactory.getServiceNoNeedRegister(ExternalService.class);
        commUserApplicationService = ServiceFactory.getServiceNoNeedRegister(CommUserApplicationService.class);
    }

    @Override
    public void consumeMsg(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils
                .deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        LOG.info("CommUserQuitService-msgContent:{}", msgContent);
        // String.valueOf lets a Long, an Integer or a numeric string all parse. A missing or
        // non-numeric recordId throws here, before the try block, so no result is built or called
        // back for it.
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        // MessageFormat applies the default locale's number grouping, so recordId 1234567 usually
        // yields the key CommUserQuitService_1,234,567.
        DLock dLock = DLock.create(MessageFormat.format("CommUserQuitService_{0}", recordId));
        boolean locked = false;
        try {
            // If the lock is not acquired within 60 seconds, the failure is called back.
            locked = dLock.tryLock(60000L);
            if (locked) {
                Object chgCategoryIdOb = msgContent.get("chgcategoryId");
                // 变动类型不在离职类型集合中
                if (chgCategoryIdOb == null || !QUIT_SET.contains(Long.parseLong(String.valueOf(chgCategoryIdOb)))) {
                    LOG.info("chgCategoryId is not in QUIT_SET");
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS,
                            ResManager.loadKDString("变动类型不是离职", "CommUserQuitService_1",
                                    "tdc-tdcs-mservice", new Object[0]));
                    return;
                }
                Long quitEmployeeId = null;
                Map<String, Object> chgRecordIdMap = externalService.getPerIdByChgRecordId(recordId);
                // 接口调用异常
                if (CollectionUtils.isEmpty(chgRecordIdMap) || !(Boolean) chgRecordIdMap.get("success")) {
                    LOG.info("getPerIdByChgRecordId fail, errorMsg: {}",
                            chgRecordIdMap == null ? null : chgRecordIdMap.get("errorMsg"));
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                            ResManager.loadKDString("查询人事事务变动记录信息失败", "CommUserQuitService_2",
                                    "tdc-tdcs-mservice", new Object[0]));
                    return;
                }
                Map<String, Object> data = (Map<String, Object>) chgRecordIdMap.get("data");
                LOG.info(" consumerSaveMsg#getPerIdByChgRecordId, result: {}", data);
                // The payload nests twice: the outer data holds a data list, and each row maps an
                // entity name such as hrpi_employee to its field map. Only the first row is read.
                List<Map<String, Map<String, Object>>> perIdList = (List<Map<String, Map<String, Object>>>) data.get("data");
                if (!CollectionUtils.isEmpty(perIdList)) {
                    Map<String, Map<String, Object>> perIdMap = perIdList.get(0);
                    Map<String, Object> empMap = perIdMap.get("hrpi_employee");
                    // A boid of 0 is treated like a missing one, so quitEmployeeId stays null and
                    // the FALSE branch below runs.
                    if (!CollectionUtils.isEmpty(empMap) && empMap.get("boid") != null
                            && !(((long) empMap.get("boid")) == 0)) {
                        quitEmployeeId = (Long) empMap.get("boid");
                    }
                }
                if (quitEmployeeId != null) {
                    // quit runs before the result map is filled, so an exception from it reaches
                    // the catch and reports FALSE instead of SUCCESS.
                    commUserApplicationService.quit(quitEmployeeId);
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.SUCCESS,
                            ResManager.loadKDString("专委会成员退出成功。", "CommUserQuitService_4",
                                    "tdc-tdcs-mservice", new Object[0]));
                } else {
                    LOG.info("get employee from chgRecord fail");
                    buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                            ResManager.loadKDString("从人事事务变动记录中获取企业人信息失败", "CommUserQuitService_3",
                                    "tdc-tdcs-mservice", new Object[0]));
                    return;
                }
            } else {
                // The lock for this recordId stayed held elsewhere for the whole wait, so this
                // delivery reports FALSE without touching any data.
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                        ResManager.loadKDString("专委会成员退出失败。", "CommUserQuitService_5",
                                "tdc-tdcs-mservice", new Object[0]));
            }
        } catch (Exception exp) {
            // Any exception raised inside the try, including a failed cast of the payload maps,
            // becomes a FALSE result. Only the exception message is logged, not its stack trace.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE,
                    ResManager.loadKDString("专委会成员退出失败。", "CommUserQuitService_5",
                            "tdc-tdcs-mservice", new Object[0]));
            LOG.error("CommUserQuitServicer###consumeMsg###Exception:{}", exp.getMessage());
        } finally {
            // The callback runs on every path, including the early returns, so the caller always
            // receives a result; only a lock this call holds is released.
            LOG.info("CommUserQuitService###updateDismissRelationalConfig###coordinationMap:{}",
                    coordinationMap);
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            if (locked) {
                dLock.unlock();
            }
        }
        // Logged only when control falls through the try block: the lock-timeout and catch paths
        // reach it, but each early return skips it.
        LOG.info("CommUserQuitService-consumer-msg-finished:msgNumber={}",
                coordinationMsg.get("number"));
    }
}
