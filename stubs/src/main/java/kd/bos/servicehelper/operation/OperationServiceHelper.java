// Stand-in for the host platform's OperationServiceHelper: runs an entity's operation through its operation plug-ins.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        throw new UnsupportedOperationException("operation service");
    }
}
