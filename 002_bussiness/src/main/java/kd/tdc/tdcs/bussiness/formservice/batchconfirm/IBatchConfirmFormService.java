/*
 * Declares the hooks that a batch-operation list plugin and its operation service plugin call to
 * validate before running, resume after the confirm page closes, and refresh afterwards.
 */
package kd.tdc.tdcs.bussiness.formservice.batchconfirm;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 说明：列表批量操作实现
 *
 */
public interface IBatchConfirmFormService {
    void callValidatorBeforeDoOperation(final BeforeDoOperationEventArgs beforeDoOperationEventArgs,final String operateKey,final AbstractFormPlugin formPlugin);

    /**
     * Called on the service side; it turns the validation-only pass into a run whose transaction
     * is cancelled.
     */
    void cancelOpBeforeExecuteOperationTransaction(final BeforeOperationArgs args, final AbstractOperationServicePlugIn plugIn);

    void doOperationClosedCallBack(final Object returnData,final String opKey,final AbstractFormPlugin formPlugin);

    void doOperationConfirmCallBack(final AbstractFormPlugin formPlugin);

    void refreshAfterDoOperation(final AfterDoOperationEventArgs args,final AbstractFormPlugin formPlugin);
}
