/*
 * Opens the tdcs_showreviewresult form as a modal dialog for one review result ID, with a
 * localized caption.
 */
package kd.tdc.tdcs.bussiness.formservice;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 查看显示盘点结果的弹窗方法
 */
public class TDCSReviewResultShowUtils {
    /**
     * 显示盘点结果的弹窗方法
     *
     * @param reviewResultId 结果ID
     * @param formView       当前页面对象
     */
    public static void showReviewResult(Long reviewResultId, IFormView formView) {
        // A null or zero ID opens nothing. The null test runs first, so the Long is never unboxed
        // when null.
        if (reviewResultId != null && reviewResultId != 0) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("tdcs_showreviewresult");
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            formShowParameter.setCustomParam("reviewResultId", reviewResultId);
            // The caption is loaded by key from the resource project, so it follows the user's
            // language.
            String title = ResManager.loadKDString("盘点结果", "TDCSReviewResultShowUtils_0", "tdc-tdcs-business");
            formShowParameter.setCaption(title);
            formView.showForm(formShowParameter);
        }
    }
}
