/*
 * Handles the subscribe and unsubscribe operations on coordination subscriber records, after a
 * subscriber validator is registered. Inside the transaction, the operation key picks the branch.
 * subscribe sets status 1 and records the current user and a shared time. nosubscribe sets status
 * 0. In both branches, the message subscription numbers of records whose publisher type is
 * tdcs_coordpublisher go to the application service, which subscribes or unsubscribes the
 * in-domain messages. Any other operation key changes nothing here.
 */
package kd.tdc.tdcs.opplugin.web.coordination;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CoordinationApplicationService;
import kd.tdc.tdcs.opplugin.validator.coordination.CoordinationSubscriberValidator;

/**
 * @Title: 协同订阅者实体操作
 */
public class CoorinationSubscriberOp extends HRDataBaseOp {

    /**
     * Obtained once per instance in the constructor through ServiceFactory, and used only in
     * beginOperationTransaction.
     */
    private final CoordinationApplicationService coordinationApplicationService ;

    public CoorinationSubscriberOp() {
        this.coordinationApplicationService= ServiceFactory.getService(CoordinationApplicationService.class);
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("substatus");
        fieldKeys.add("suber");
        fieldKeys.add("subtime");
        fieldKeys.add("msgsubno");
        // msgpublishertype and msgsubno feed the filter in beginOperationTransaction, and the
        // other three fields are written there.
        fieldKeys.add("msgpublishertype");

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new CoordinationSubscriberValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        String operationKey = e.getOperationKey();
        DynamicObject[] dataEntities = e.getDataEntities();
        // Only records whose publisher type equals tdcs_coordpublisher contribute their msgsubno.
        // For example, three records of which one has another type yield two numbers, yet all
        // three still get their status changed below.
        List<String> msgSubNos = Arrays.stream(dataEntities)
                .filter(dataEntity -> dataEntity.getString("msgpublishertype").equals("tdcs_coordpublisher"))
                .map(dataEntity -> dataEntity.getString("msgsubno"))
                .collect(Collectors.toList());
        long currUserId = RequestContext.get().getCurrUserId();
        Date subDate = new Date();
        if (HRStringUtils.equals(operationKey,"subscribe")){
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("substatus","1");
                dataEntity.set("suber",currUserId);
                dataEntity.set("subtime",subDate);
            }
            //订阅消息
            this.coordinationApplicationService.subscribeInDomainCoordMsg(msgSubNos);
        }

        // This is a separate if, not an else, but the two keys differ, so at most one branch runs
        // per operation.
        if (HRStringUtils.equals(operationKey,"nosubscribe")){
            for (DynamicObject dataEntity : dataEntities) {
                dataEntity.set("substatus","0");
            }
            //退订消息
            this.coordinationApplicationService.unsubscribeInDomainCoordMsg(msgSubNos);
        }
    }


}
