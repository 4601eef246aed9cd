// Stand-in for the host platform's OperationServiceHelper (placeholder until the operations stand-in lands): saves for save-like keys.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String opKey, String entityNumber, DynamicObject[] objs, OperateOption option) {
        OperationResult result = new OperationResult();
        if ("save".equals(opKey) || "submit".equals(opKey)) {
            Store.save(objs);
        } else if ("delete".equals(opKey)) {
            for (DynamicObject obj : objs) {
                Store.deleteIds(entityNumber, obj.getPkValue());
            }
        }
        for (DynamicObject obj : objs) {
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }
}
