/*
 * Consumes a business-coordination log entry, keyed by its msgcenterbo id. It decodes the Base64
 * content only for logging. It then takes a distributed lock named after that id and checks for an
 * existing message. If there is none, it saves the message and updates the consume info. A
 * repeated delivery for the same id returns success straight away.
 */
package kd.tdc.tdcs.mservice;

import java.text.MessageFormat;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CoordinationApplicationService;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.mservice.api.ITDCSBizMsgConsumerService;

/**
 * @Description 业务协同消息消费服务实现类
 * Stores incoming coordination messages once per message-center record, then creates tasks
 * outside the lock.
 */
public class TDCSBizMsgConsumerService implements ITDCSBizMsgConsumerService {

    private static final Log LOG = LogFactory.getLog(TDCSBizMsgConsumerService.class);

    private final CoordinationApplicationService coordinationApplicationService;
    private final ExternalService externalService;

    public TDCSBizMsgConsumerService() {
        super();
        this.coordinationApplicationService =
                ServiceFactory.getService(CoordinationApplicationService.class);
        this.externalService = ServiceFactory.getService(ExternalService.class);
    }

    @Override
    public HRMServiceResult consumerSaveMsg(DynamicObject coordinationLog) {
        Map<String, Object> msgContent = (Map<String, Object>) SerializationUtils
                .deSerializeFromBase64(coordinationLog.getString("msgcontent"));
        LOG.info(MessageFormat.format(
                "TDCSBizMsgConsumerService.consumerSaveMsg(): msgContent is {0}", msgContent));
        Long msgCenterBoId = coordinationLog.getLong("msgcenterbo");
        DLock lock = DLock
                .create("TDCSBizMsgConsumerService.consumerSaveMsg_" + msgCenterBoId);
        HRMServiceResult result = HRMServiceResult.success();
        // Failing to get the lock throws instead of returning a result, so the caller sees this
        // delivery as not consumed.
        if (!lock.tryLock()) {
            LOG.error("TDCSBizMsgConsumerService.consumerSaveMsg(): try lock time out");
            throw new RuntimeException("consumer save msg fail");
        }
        DynamicObject coordinationMsg;
        try {
            // 根据消息中心通用业务单据，查询该消息是否已经处理过
            boolean isExistsMsg = coordinationApplicationService.isCoordinationMsgExists(msgCenterBoId);
            // The existence check and the save sit under the same lock, so two concurrent
            // deliveries for one msgcenterbo cannot both pass the check and save twice.
            if (isExistsMsg) {
                return result;
            }
            coordinationMsg = coordinationApplicationService.saveHRBizCoordinationMsg(coordinationLog);
            externalService.updateConsumeMsgInfo(coordinationLog);
            LOG.info("TDCSBizMsgConsumerService.consumerSaveMsg(): consumer save msg success");
        } catch (Exception exp) {
            LOG.error("TDCSBizMsgConsumerService.consumerSaveMsg(): consumer save msg error,", exp);
            // Rethrowing after logging leaves failure handling to the caller; finally still
            // releases the lock first.
            throw exp;
        } finally {
            lock.unlock();
        }
        // 生成业务协同任务
        coordinationApplicationService.createCoordinationTasks(coordinationMsg);
        return result;
    }
}
