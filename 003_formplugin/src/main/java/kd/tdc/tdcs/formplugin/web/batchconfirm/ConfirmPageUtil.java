/*
 * Builds the FormShowParameter for each confirmation dialog that BatchConfirmPlugin handles:
 * getCommon opens every dialog modally in the "_submaintab_" target and stores the count labels,
 * final label and export data as custom params, and each public method then sets the form id.
 * Reason, details and final label can follow as a three-string tail; the plugin uses reason and
 * details as field captions, not values. Overloads without those strings pass empty ones.
 */
package kd.tdc.tdcs.formplugin.web.batchconfirm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;

public class ConfirmPageUtil {


    /**
     * 获取批量确认页面-正常情况
     */
    public static FormShowParameter getBatchConfirmPage(String allnumlbl, String fitnumlbl,
                                                        String fitlbl, String nofitnumlbl, String nofitlbl, String finallbl,
                                                        String excelName, List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList) {
        // finallbl goes straight to lbl_final, and with no tail passed, reason and details are
        // never set.
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, finallbl,
                excelName, exportDataList, headDataList);
        formShowParameter.setFormId("tdcs_batchconfirm");
        return formShowParameter;
    }

    /**
     * 获取批量确认页面-全通过特殊页面
     */
    @Deprecated
    public static FormShowParameter getAllRightConfirmPage(String finallbl) {
        // Only the final label is set; the counts, the excel name and both export lists are empty.
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", finallbl, "",
                new ArrayList<>(), new ArrayList<>());
        formShowParameter.setFormId("tdcs_allrightconfirm");
        return formShowParameter;
    }

    /**
     * 获取存在不满足 反馈意见填写页面-不满足意见默认为空-无特殊文案
     */
    public static FormShowParameter getReasonConfirmPage(String allnumlbl, String fitnumlbl,
                                                         String fitlbl, String nofitnumlbl, String nofitlbl,
                                                         String excelName, List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList) {
        // Empty strings leave the form's own captions in place, since the plugin skips empty
        // params.
        return getReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName, exportDataList,
                headDataList, "", "", "");
    }

    /**
     * 获取存在不满足 反馈意见填写页面-不满足意见默认为定义值
     *
     * @param reason         不满足原因
     * @param details        不满足意见
     * @param finallbl       默认为空
     */
    public static FormShowParameter getReasonConfirmPage(String allnumlbl, String fitnumlbl,
                                                         String fitlbl, String nofitnumlbl, String nofitlbl,
                                                         String excelName, List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList,
                                                         String reason, String details, String finallbl) {
        // lbl_final is first set to "" and then replaced by finallbl from the tail; the plugin's
        // label list for tdcs_reasonconfirm does not include lbl_final.
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "",
                excelName, exportDataList, headDataList, reason, details, finallbl);
        formShowParameter.setFormId("tdcs_reasonconfirm");
        return formShowParameter;
    }

    /**
     * 不通过 全部都不通过 反馈意见填写页面
     */
    public static FormShowParameter getAllReasonConfirmPage() {
        // Empty reason, details and final label, so the form's default captions stay.
        return getAllReasonConfirmPage("", "", "");
    }

    /**
     * 不通过 全部都不通过 反馈意见填写页面
     */
    public static FormShowParameter getAllReasonConfirmPage(String reason, String details, String finallbl) {
        // All count labels and export data are empty; tdcs_allreasonconfirm rewrites no labels,
        // only the reason and details captions.
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", "", "",
                new ArrayList<>(), new ArrayList<>(), reason, details, finallbl);
        formShowParameter.setFormId("tdcs_allreasonconfirm");
        return formShowParameter;
    }

    /**
     * 不通过 指定 反馈意见填写页面 有当前失败总数
     */
    public static FormShowParameter getSigReasonConfirmPage(String allnumlbl, String fitnumlbl,
                                                            String fitlbl, String nofitnumlbl, String nofitlbl, String excelName,
                                                            List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList) {
        // These pages take no reason; empty details and final label select tdcs_sigreasonconfirm.
        return getSigReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName,
                exportDataList, headDataList, "", "");
    }

    /**
     * 不通过 指定 反馈意见填写页面
     */
    public static FormShowParameter getSigReasonConfirmPage(String allnumlbl, String fitnumlbl,
                                                            String fitlbl, String nofitnumlbl, String nofitlbl, String excelName,
                                                            List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList,
                                                            String details, String finallbl) {
        // reason is always "" here, and the sig reason forms map only the details field.
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "",
                excelName, exportDataList, headDataList, "", details, finallbl);
        // Example: finallbl "" gives tdcs_sigreasonconfirm, while finallbl "Done" gives
        // tdcs_sigreason2confirm, whose label list includes lbl_final.
        String formId = HRStringUtils.isEmpty(finallbl) ? "tdcs_sigreasonconfirm" : "tdcs_sigreason2confirm";
        formShowParameter.setFormId(formId);
        return formShowParameter;
    }

    /**
     * 不通过 指定 反馈意见填写页面
     */
    public static FormShowParameter getAllReasonSigConfirmPage() {
        // Empty details and final label, so the form's default details caption stays.
        return getAllReasonSigConfirmPage("", "");
    }

    /**
     * 不通过 指定 反馈意见填写页面
     */
    public static FormShowParameter getAllReasonSigConfirmPage(String details, String finallbl) {
        // Always opens tdcs_allreasonsigconfirm, for which the plugin maps no labels, so finallbl
        // is stored as a param but not shown as a label.
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", "", "",
                new ArrayList<>(), new ArrayList<>(), "", details, finallbl);
        formShowParameter.setFormId("tdcs_allreasonsigconfirm");
        return formShowParameter;
    }


    /**
     * 公用的页面设置
     *
     * @param strs           为空则无反馈意见内容，给三个时,从左向右依次为reason、details、lbl_final
     */
    private static FormShowParameter getCommon(String allnumlbl, String fitnumlbl,
                                               String fitlbl, String nofitnumlbl, String nofitlbl,
                                               String finallbl, String excelName,
                                               List<Map<String, Object>> exportDataList, List<HRExportHeadObject> headDataList,
                                               String... strs) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.getOpenStyle().setTargetKey("_submaintab_");
        formShowParameter.setCustomParam("lbl_allnum", allnumlbl);
        formShowParameter.setCustomParam("lbl_fitnum", fitnumlbl);
        formShowParameter.setCustomParam("lbl_fit", fitlbl);
        formShowParameter.setCustomParam("lbl_nofitnum", nofitnumlbl);
        formShowParameter.setCustomParam("lbl_nofit", nofitlbl);
        formShowParameter.setCustomParam("lbl_final", finallbl);
        formShowParameter.setCustomParam("excelname", excelName);
        // Both lists are stored as objects; the plugin reads the header list back through toString
        // and JSON parsing.
        formShowParameter.setCustomParam("exportdatalist", exportDataList);
        formShowParameter.setCustomParam("headdatalist", headDataList);
        // Only a tail of exactly three strings is applied, in the order reason, details, final
        // label, and any other count is ignored; when applied, the third string replaces the
        // finallbl argument.
        if (strs.length == 3) {
            formShowParameter.setCustomParam("reason", strs[0]);
            formShowParameter.setCustomParam("details", strs[1]);
            formShowParameter.setCustomParam("lbl_final", strs[2]);
        }
        return formShowParameter;
    }
}
