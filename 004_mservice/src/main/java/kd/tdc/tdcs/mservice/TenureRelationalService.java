/*
 * Maintains appointment and dismissal tenure relation tables in response to coordination messages.
 * Each handler decodes the Base64 message body and tries a distributed lock named from its
 * recordId for up to 60 seconds. Under the lock, TenureApplicationService does the work and fills
 * coordinationMap. A lock timeout or any exception writes a FALSE status with a localized message
 * instead. In finally, the map is reported through the callback helper and unlock is called.
 */
package kd.tdc.tdcs.mservice;

import java.text.MessageFormat;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TenureApplicationService;
import kd.tdc.tdcs.bussiness.servicehelper.TDCConsumerServiceHelper;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.mservice.api.ITenureRelationalService;

public class TenureRelationalService implements ITenureRelationalService {

    private static final Log LOG = LogFactory.getLog(TenureRelationalService.class);
    private final TenureApplicationService tenureApplicationService;

    public TenureRelationalService() {
        super();
        this.tenureApplicationService = ServiceFactory.getService(TenureApplicationService.class);
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void updateRelationalConfig(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils
                .deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        LOG.info("updateRelationalConfig###msgContent:{}", msgContent);
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        // MessageFormat uses the default locale's grouping, so recordId 1234567 usually yields the
        // key TenureRelationalService_1,234,567.
        final DLock lock = DLock.create(MessageFormat.format("TenureRelationalService_{0}", recordId));
        try {
            boolean locked = lock.tryLock(60000); // 加锁
            if (locked) {
                // On this path the application service sets the status and message in
                // coordinationMap itself; this method fills the map only on failure.
                tenureApplicationService.updateRelationalConfig(msgContent, coordinationMap);
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.loadKDString("请不要频繁点击，稍后重试。",
                        "TenureRelationalService_1", "tdc-tdcs-mservice", new Object[0]));
            }
        } catch (Exception exception) {
            // Covers failures from the lock call and from the application service alike, and the
            // full exception is logged.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.loadKDString("任命任职关联关系表维护异常。",
                    "TenureRelationalService_2", "tdc-tdcs-mservice", new Object[0]));
            LOG.error("updateRelationalConfig###updateRelationalConfig###exception", exception);
        } finally {
            LOG.info("updateRelationalConfig-coordinationMap:{}", coordinationMap);
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            lock.unlock();
        }
    }

    @Override
    public void updateDismissRelationalConfig(DynamicObject coordinationMsg, Map<String, Object> coordinationMap) {
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils
                .deSerializeFromBase64(coordinationMsg.getString("msgcontent"));
        LOG.info("updateDismissRelationalConfig-msgContent:{}", msgContent);
        long recordId = Long.parseLong(String.valueOf(msgContent.get("recordId")));
        // Keyed by the bare record id, so 42 gives "42". It therefore never shares a lock with
        // updateRelationalConfig for the same record.
        DLock dLock = DLock.create(String.valueOf(recordId));
        try {
            boolean isLock = dLock.tryLock(60000);
            if (isLock) {
                tenureApplicationService.updateDismissRelationalConfig(msgContent, coordinationMap);
            } else {
                buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.loadKDString("请不要频繁点击，稍后重试。",
                        "TenureRelationalService_1", "tdc-tdcs-mservice", new Object[0]));
            }
        } catch (Exception exception) {
            // Dismissal has its own failure text, while the lock-timeout text
            // TenureRelationalService_1 is shared with updateRelationalConfig.
            buildResultMap(coordinationMap, CoordTaskStatusEnum.FALSE, ResManager.loadKDString("免职任职关联关系表维护异常。",
                    "TenureRelationalService_4", "tdc-tdcs-mservice", new Object[0]));
            LOG.error("updateRelationalConfig###updateDismissRelationalConfig###exception", exception);
        } finally {
            LOG.info("TenureRelationalService###updateDismissRelationalConfig###coordinationMap:{}",
                    coordinationMap);
            TDCConsumerServiceHelper.callBackResult(coordinationMsg, coordinationMap);
            dLock.unlock();
        }
    }

    /**
     * Accepts coordination messages without reading them, changing coordinationMap or calling
     * back.
     */
    @Override
    public void consumeMsg(DynamicObject dynamicObject, Map<String, Object> coordinationMap) {

    }
}
