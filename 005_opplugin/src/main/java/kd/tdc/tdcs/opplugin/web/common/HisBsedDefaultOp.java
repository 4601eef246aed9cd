/*
 * Before the transaction of any operation bound to this plugin, and after the base class handling,
 * sets each entity's "bsed" field to the current date as truncated by
 * HRDateTimeUtils.truncateDate.
 */
package kd.tdc.tdcs.opplugin.web.common;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 基类、版本相关实体的操作
 */
public class HisBsedDefaultOp extends HRDataBaseOp {

    private final static String BSED = "bsed";

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        for (DynamicObject dynamicObject : args.getDataEntities()) {
            dynamicObject.set(BSED, HRDateTimeUtils.truncateDate(new Date()));

        }
    }

}
