/*
 * Shared helpers for the operation tests: dates relative to one fixed instant, operations run
 * through the operation service, and reloading a row as stored.
 */
package kd.tdc.tdcs.opplugin;

import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/** Rows in the store and operations run through the operation service, for the tests. */
public final class Ops {
    /**
     * Fixed once per class load, so two calls to ago with the same days give equal dates that
     * tests can compare.
     */
    public static final Date NOW = new Date();

    private Ops() {
    }

    public static Date ago(int days) {
        // days * 24 * 3600 stays int before the long factor; ago(1) is NOW minus 86,400,000 ms.
        return new Date(NOW.getTime() - days * 24 * 3600 * 1000L);
    }

    public static OperationResult run(String key, String entity, DynamicObject... objects) {
        return run(key, entity, OperateOption.create(), objects);
    }

    public static OperationResult run(String key, String entity, OperateOption option, DynamicObject... objects) {
        return OperationServiceHelper.executeOperate(key, entity, objects, option);
    }

    public static DynamicObject stored(DynamicObject object) {
        // Reloads by entity name and primary key, so the result shows what the operation wrote,
        // not the in-memory object.
        return Store.loadOne(object.getDataEntityType().getName(), object.getPkValue());
    }
}
