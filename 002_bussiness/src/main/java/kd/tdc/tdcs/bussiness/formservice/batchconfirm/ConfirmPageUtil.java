/*
 * Builds the modal FormShowParameter for the confirm pages of batch operations. Every public
 * method goes through getCommon, which opens the page modally in the _submaintab_ target and
 * passes the labels, the export file name and the export heads and rows as custom parameters. Each
 * public method then picks the form id of one page variant. Overloads without reason, details or
 * final label pass empty strings. The reason variants pass their extra values as trailing strings,
 * which getCommon reads only when exactly three are given.
 */
package kd.tdc.tdcs.bussiness.formservice.batchconfirm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRStringUtils;

public class ConfirmPageUtil {
    /**
     * Passes no trailing strings, so reason and details are not set and lbl_final keeps finallbl.
     */
    public static FormShowParameter getBatchConfirmPage(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String finallbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList) {
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, finallbl, excelName, exportDataList, headDataList);
        formShowParameter.setFormId("tdcs_batchconfirm");
        return formShowParameter;
    }

    @Deprecated
    public static FormShowParameter getAllRightConfirmPage(final String finallbl) {
        // Fills only the final label; all counts and export lists are empty.
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", finallbl, "", new ArrayList(), new ArrayList());
        formShowParameter.setFormId("tdcs_allrightconfirm");
        return formShowParameter;
    }

    public static FormShowParameter getReasonConfirmPage(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList) {
        return getReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName, exportDataList, headDataList, "", "", "");
    }

    public static FormShowParameter getReasonConfirmPage(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList, final String reason, final String details, final String finallbl) {
        // The fixed final-label slot gets "" because the third trailing value overwrites lbl_final
        // anyway.
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "", excelName, exportDataList, headDataList, reason, details, finallbl);
        formShowParameter.setFormId("tdcs_reasonconfirm");
        return formShowParameter;
    }

    public static FormShowParameter getAllReasonConfirmPage() {
        return getAllReasonConfirmPage("", "", "");
    }

    public static FormShowParameter getAllReasonConfirmPage(final String reason, final String details, final String finallbl) {
        // No counts or export data, only reason, details and the final label.
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", "", "", new ArrayList(), new ArrayList(), reason, details, finallbl);
        formShowParameter.setFormId("tdcs_allreasonconfirm");
        return formShowParameter;
    }

    public static FormShowParameter getSigReasonConfirmPage(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList) {
        return getSigReasonConfirmPage(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, excelName, exportDataList, headDataList, "", "");
    }

    public static FormShowParameter getSigReasonConfirmPage(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList, final String details, final String finallbl) {
        // The reason slot is always empty here.
        FormShowParameter formShowParameter = getCommon(allnumlbl, fitnumlbl, fitlbl, nofitnumlbl, nofitlbl, "", excelName, exportDataList, headDataList, "", details, finallbl);
        // A non-empty final label selects the second form variant: finallbl "" gives
        // tdcs_sigreasonconfirm, while any text gives tdcs_sigreason2confirm.
        String formId = HRStringUtils.isEmpty(finallbl) ? "tdcs_sigreasonconfirm" : "tdcs_sigreason2confirm";
        formShowParameter.setFormId(formId);
        return formShowParameter;
    }

    public static FormShowParameter getAllReasonSigConfirmPage() {
        return getAllReasonSigConfirmPage("", "");
    }

    public static FormShowParameter getAllReasonSigConfirmPage(final String details, final String finallbl) {
        FormShowParameter formShowParameter = getCommon("", "", "", "", "", "", "", new ArrayList(), new ArrayList(), "", details, finallbl);
        // Same rule as getSigReasonConfirmPage: a final label switches to the form id ending in 2.
        if (HRStringUtils.isNotEmpty(finallbl)) {
            formShowParameter.setFormId("tdcs_allreasonsigconfirm2");
        } else {
            formShowParameter.setFormId("tdcs_allreasonsigconfirm");
        }

        return formShowParameter;
    }

    private static FormShowParameter getCommon(final String allnumlbl, final String fitnumlbl, final String fitlbl, final String nofitnumlbl, final String nofitlbl, final String finallbl, final String excelName, final List<Map<String, Object>> exportDataList, final List<HRExportHeadObject> headDataList, final String... strs) {
        FormShowParameter formShowParameter = new FormShowParameter();
        // Every variant is shown modally in the _submaintab_ target.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.getOpenStyle().setTargetKey("_submaintab_");
        formShowParameter.setCustomParam("lbl_allnum", allnumlbl);
        formShowParameter.setCustomParam("lbl_fitnum", fitnumlbl);
        formShowParameter.setCustomParam("lbl_fit", fitlbl);
        formShowParameter.setCustomParam("lbl_nofitnum", nofitnumlbl);
        formShowParameter.setCustomParam("lbl_nofit", nofitlbl);
        formShowParameter.setCustomParam("lbl_final", finallbl);
        formShowParameter.setCustomParam("excelname", excelName);
        formShowParameter.setCustomParam("exportdatalist", exportDataList);
        formShowParameter.setCustomParam("headdatalist", headDataList);
        // optional trailing values: reason, details, final label
        if (strs.length == 3) {
            formShowParameter.setCustomParam("reason", strs[0]);
            formShowParameter.setCustomParam("details", strs[1]);
            // This replaces the lbl_final set from the fixed parameter; any other number of
            // trailing values leaves reason and details unset.
            formShowParameter.setCustomParam("lbl_final", strs[2]);
        }

        return formShowParameter;
    }
}
