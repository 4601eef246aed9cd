// Stand-in for the host platform's LogServiceImpl: keeps each operation log as a row of bos_log.
package kd.bos.log.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.log.api.AppLogInfo;
import kd.bos.log.api.ILogService;

public class LogServiceImpl implements ILogService {
    @Override
    public void addLog(AppLogInfo log) {
        DynamicObject row = Store.newObject("bos_log");
        row.set("bizappid", log.getBizAppID());
        row.set("bizobjid", log.getBizObjID());
        row.set("opname", log.getOpName());
        row.set("opdescription", log.getOpDescription());
        row.set("optime", log.getOpTime());
        Store.save(row);
    }
}
