/*
 * Refreshes the subscription list after the manualexecute operation, but only when at least one
 * record succeeded. Other operations, and runs where every record failed, leave the list as it is.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * <h3> 报文订阅清单表 列表插件</h3>
 */
public class CoordinationTaskListPlugin extends HRDataBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        final FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        if (HRStringUtils.equals(key, "manualexecute")){
            // The count comes from the successful primary keys, so a run with one success out of
            // five still refreshes.
            int successCount = args.getOperationResult().getSuccessPkIds().size();
            if (successCount > 0){
                getView().invokeOperation("refresh");
            }
        }
    }

}
