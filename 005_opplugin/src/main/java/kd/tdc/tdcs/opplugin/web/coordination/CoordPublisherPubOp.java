/*
 * Publishes the selected publish-source records. Inside the operation transaction, each record
 * gets the published status, a shared publish time and the current user as publisher.
 * onPreparePropertys first adds those three fields to the loaded set.
 */
package kd.tdc.tdcs.opplugin.web.coordination;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.common.constants.coordination.PublishStatusEnum;

/**
 * @Title: 协同消息发布源发布操作
 */
public class CoordPublisherPubOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("pubstatus");
        fieldKeys.add("publishdate");
        fieldKeys.add("puber");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // The time and the user are read once before the loop, so a whole batch carries the same
        // publish date and publisher id.
        Date publisheDate = new Date();
        long currUserId = RequestContext.get().getCurrUserId();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("pubstatus", PublishStatusEnum.PUBLISHED.getNumber());
            dataEntity.set("publishdate",publisheDate);
            dataEntity.set("puber",currUserId);
        }
    }
}
