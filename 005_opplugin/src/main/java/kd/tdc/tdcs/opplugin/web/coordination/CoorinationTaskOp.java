/*
 * Registers a task validator. After the transaction of a manualexecute operation, it hands each
 * selected coordination task to the shared executor of CoordinationTaskDomainService, wrapped as a
 * CoordinationTask with the manual-execution type. Other operation keys do nothing after the
 * transaction.
 */
package kd.tdc.tdcs.opplugin.web.coordination;

import java.util.List;
import java.util.concurrent.ExecutorService;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService;
import kd.tdc.tdcs.bussiness.task.coordination.CoordinationTask;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;
import kd.tdc.tdcs.opplugin.validator.coordination.CoordinationTaskValidator;

/**
 * @Title: 协同消息任务实体操作
 */
public class CoorinationTaskOp extends HRDataBaseOp {

    /**
     * This is a shared static pool, so tasks from this operation queue alongside anything else
     * submitted to it; this class never shuts it down.
     */
    private final ExecutorService executorService = CoordinationTaskDomainService.EXECUTOR_SERVICE;

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("groupnum");
        fieldKeys.add("groupseq");
        fieldKeys.add("coordsubscriber");
        fieldKeys.add("retrycount");
        fieldKeys.add("coordinationmsg");
        fieldKeys.add("status");
        fieldKeys.add("enable");
        // These fields are requested so that the task objects handed to CoordinationTask have them
        // loaded.
        fieldKeys.add("taskstatus");
    }


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new CoordinationTaskValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        String operationKey = e.getOperationKey();

        if (HRStringUtils.equals(operationKey,"manualexecute")){
            DynamicObject[] dataEntities = e.getDataEntities();
            for (DynamicObject taskDy : dataEntities) {
                // Submission happens only after the transaction has finished. The returned Future
                // is discarded, so the operation does not wait for the task, and any exception the
                // task throws stays inside that Future.
                executorService.submit(new CoordinationTask(taskDy, CoordExecuteTypeEnum.MANUAL_EXECUTION.getType()));
            }
        }
    }


}
