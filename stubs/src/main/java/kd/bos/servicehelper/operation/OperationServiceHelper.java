// Stand-in for the host platform's OperationServiceHelper: runs an entity's operation through the stand-in's operation service.
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Operations;
import kd.bos.host.Store;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        return Operations.execute(operationKey, entityNumber, dataEntities, option);
    }

    /** the rows are loaded from the store by primary key; missing ones are left out */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pkIds, OperateOption option) {
        DynamicObject[] dataEntities = Arrays.stream(pkIds).map(pk -> Store.loadOne(entityNumber, pk))
                .filter(Objects::nonNull).toArray(DynamicObject[]::new);
        return Operations.execute(operationKey, entityNumber, dataEntities, option);
    }
}
