// Stand-in for the host platform's IFormView: what a plug-in sees of its open form.
package kd.bos.form;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    IPageCache getPageCache();

    void showTipNotification(String message);

    void showErrorNotification(String message);

    Object getControl(String key);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    OperationResult invokeOperation(String operateKey, OperateOption option);
}
