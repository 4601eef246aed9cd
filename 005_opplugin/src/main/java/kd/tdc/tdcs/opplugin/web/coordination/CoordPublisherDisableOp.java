/*
 * Sets each selected publish-source record to the disabled status inside the operation transaction
 * and stamps the time it went offline. onPreparePropertys loads the two fields that
 * beginOperationTransaction then writes.
 */
package kd.tdc.tdcs.opplugin.web.coordination;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.common.constants.coordination.PublishStatusEnum;

/**
 * @Title: 协同消息发布源停用操作
 */
public class CoordPublisherDisableOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // Each field written in beginOperationTransaction is listed here so that it is loaded onto
        // the data entities passed to that method.
        fieldKeys.add("pubstatus");
        fieldKeys.add("offlinedate");
    }


    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // The timestamp is taken once before the loop, so every record in a batch gets the same
        // offline date.
        Date disableDate = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("pubstatus",PublishStatusEnum.DISABLE.getNumber());
            dataEntity.set("offlinedate",disableDate);
        }

    }
}
