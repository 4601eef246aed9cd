/*
 * Writes one operation log entry through the platform log service. It first loads the business
 * application whose number is tdcs and takes its id. It then fills an AppLogInfo with that id, the
 * given operation name and description, and the current time. Last, it looks up the entity's
 * object type id and submits the entry.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.repository.external.ExternalRepository;

/**
 * bos日志服务
 *
 */
public class BosLogService {
    private final ILogService logService = ServiceFactory.getService(ILogService.class);


    /**
     * 记录操作日志
     *
     * @param opName     操作名称
     * @param opDescription 操作说明
     * @param entityName 对象名
     */
    public void recordsSimpleOpLog(String opName, String opDescription, String entityName) {
        QFilter numberFilter = new QFilter("number", QCP.equals, "tdcs");
        DynamicObject bizApp = ExternalRepository.getBizApp("id,name", new QFilter[]{numberFilter});
        AppLogInfo appLogInfo = new AppLogInfo();
        appLogInfo.setBizAppID(bizApp.getString("id"));
        appLogInfo.setOpName(opName);
        appLogInfo.setOpTime(new Date());
        appLogInfo.setOpDescription(opDescription);

        DynamicObject objectType = ExternalRepository.getObjectType(entityName);
        // An unknown entity name still writes the log, with an empty business object id.
        appLogInfo.setBizObjID(objectType == null ? "" : objectType.getString("id"));

        logService.addLog(appLogInfo);
    }

}
