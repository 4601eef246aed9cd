// Stand-in for the host platform's IFormView: what a plug-in sees of its open form.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    IPageCache getPageCache();

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    String getEntityId();

    String getPageId();

    IFormView getParentView();

    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> type);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options);

    void showForm(FormShowParameter parameter);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enabled, String... keys);

    void setEnable(Boolean enabled, int row, String... keys);

    void setStatus(OperationStatus status);

    void updateView();

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void createControlIndex(List<?> items);

    void returnDataToParent(Object data);

    void close();

    void sendFormAction(IFormView view);
}
