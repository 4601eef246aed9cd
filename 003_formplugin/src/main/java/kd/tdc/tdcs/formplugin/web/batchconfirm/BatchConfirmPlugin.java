/*
 * Drives a family of confirmation dialogs that share this one plugin, with the form id choosing
 * which labels and field captions are filled from the custom params ConfirmPageUtil sets. Before
 * binding, it rebuilds labels, overrides captions, hides confirm when the fit count is "0" and
 * prefills details from customReason. The export button turns the passed rows and headers into an
 * Excel download. When the "donothing" operation succeeds, the dialog returns iscofirm to its
 * parent, plus reason and details on reason pages, and closes.
 */
package kd.tdc.tdcs.formplugin.web.batchconfirm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.business.servicehelper.HRExportDataHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class BatchConfirmPlugin extends HRDynamicFormBasePlugin {

    private static final Log logger = LogFactory.getLog(BatchConfirmPlugin.class);

    private static final String CONFIRM = "confirm";
    private static final String EXPORTEXCEL = "exportexcel";

    /**
     * Maps a form id to the label keys whose text comes from the custom param of the same name; an
     * empty array rewrites no labels.
     */
    private static final Map<String, String[]> pageLblMap;
    /**
     * Maps a form id to the field keys whose caption, not value, is replaced by the same-named
     * custom param when that param is non-empty.
     */
    private static final Map<String, String[]> pageFieldMap;

    static {
        Map<String, String[]> lblMap = new HashMap<>();
        // 正常情况
        lblMap.put("tdcs_batchconfirm", new String[]{"lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit", "lbl_final"});
        // 全通过情况
        lblMap.put("tdcs_allrightconfirm", new String[]{"lbl_final"});
        // 不满足情况反馈意见
        lblMap.put("tdcs_reasonconfirm", new String[]{"lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit"});
        // 所有都不满足情况反馈意见
        lblMap.put("tdcs_allreasonconfirm", new String[]{});
        // 单个不满足情况反馈意见
        lblMap.put("tdcs_sigreasonconfirm", new String[]{"lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit"});
        // The sig reason labels plus lbl_final; ConfirmPageUtil picks this form when a final label
        // is given.
        lblMap.put("tdcs_sigreason2confirm", new String[]{"lbl_final", "lbl_allnum", "lbl_fitnum", "lbl_fit", "lbl_nofitnum", "lbl_nofit"});
        // 单个沟通、不通过人数页面
        lblMap.put("tdcs_allreasonsigconfirm", new String[]{});
        // Adds lbl_final to tdcs_allreasonsigconfirm, which rewrites no labels.
        lblMap.put("tdcs_allreasonsigconfirm2", new String[]{"lbl_final"});
        pageLblMap = Collections.unmodifiableMap(lblMap);

        Map<String, String[]> fieldMap = new HashMap<>();
        // 正常情况
        fieldMap.put("tdcs_batchconfirm", new String[]{});
        // 全通过情况
        fieldMap.put("tdcs_allrightconfirm", new String[]{});
        // 不通过反馈意见
        fieldMap.put("tdcs_reasonconfirm", new String[]{"reason", "details"});
        // 所有都不通过反馈意见
        fieldMap.put("tdcs_allreasonconfirm", new String[]{"reason", "details"});
        // 单个不通过情况反馈意见
        fieldMap.put("tdcs_sigreasonconfirm", new String[]{"details"});
        fieldMap.put("tdcs_sigreason2confirm", new String[]{"details"});
        // 单个沟通、不通过人数页面
        fieldMap.put("tdcs_allreasonsigconfirm", new String[]{"details"});
        fieldMap.put("tdcs_allreasonsigconfirm2", new String[]{"details"});
        pageFieldMap = Collections.unmodifiableMap(fieldMap);

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        updatePage();
        String fitNum = (String) getView().getFormShowParameter().getCustomParam("lbl_fitnum");
        // Only the exact string "0" hides the confirm button; null or any other value leaves it
        // visible.
        if ("0".equals(fitNum)) {
            getView().setVisible(false, CONFIRM);
        }
        // customReason sets the value of the details field, while the details param only sets its
        // caption.
        Object customParamObj = getView().getFormShowParameter().getCustomParam("customReason");
        if (customParamObj != null) {
            getView().getModel().setValue("details", String.valueOf(customParamObj));
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(new String[]{CONFIRM});
        this.addClickListeners(new String[]{EXPORTEXCEL});
    }

    @Override
    public void click(EventObject evt) {
        Control sControl = (Control) evt.getSource();
        // Only the export button is handled here; CONFIRM has a listener but no branch in this
        // method.
        if (HRStringUtils.equals(sControl.getKey(), EXPORTEXCEL)) {
            exportExcel();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String opKey = afterDoOperationEventArgs.getOperateKey();
        // Data goes back only when the operation succeeds; a failed operation leaves the dialog
        // open.
        if (HRStringUtils.equals(opKey, "donothing") && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            Map<String, Object> result = new HashMap<>(3);
            result.put("iscofirm", Boolean.TRUE);
            String formId = getView().getFormShowParameter().getFormId();
            // Every form id except tdcs_batchconfirm and tdcs_allrightconfirm contains "reason",
            // so those two send back only iscofirm.
            if (formId.contains("reason")) {
                result.put("details", getModel().getValue("details"));
                result.put("reason", getModel().getValue("reason"));
            }
            getView().returnDataToParent(result);
            getView().close();
        }
    }

    private void exportExcel() {
        String excelName = (String) getView().getFormShowParameter().getCustomParam("excelname");
        List<Map<String, Object>> exportDataList = (List<Map<String, Object>>) getView().getFormShowParameter().getCustomParam("exportdatalist");
        List<HRExportHeadObject> headDataList = new ArrayList<>();
        try {
            // The header param is rendered with toString and parsed as a list of
            // HRExportHeadObject; a parse failure is logged and leaves the list empty.
            headDataList = HRJSONUtils.cast(getView().getFormShowParameter().getCustomParam("headdatalist").toString(), List.class, HRExportHeadObject.class);
        } catch (IOException e) {
            logger.error(e);
        }
        String exportUrl = null;
        try {
            exportUrl = HRExportDataHelper.getExportExcelUrl(excelName, exportDataList, headDataList);
        } catch (IOException e) {
            logger.error(e);
        }
        // A null or empty URL, as after a logged export failure, sends no download action.
        if (!HRStringUtils.isEmpty(exportUrl)) {
            IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
            clientViewProxy.addAction("download", exportUrl);
        }
    }

    private void updatePage() {
        String formId = getView().getFormShowParameter().getFormId();
        // formId has to be a key of both maps, because the loops read the arrays without a null
        // check.
        String[] lblList = pageLblMap.get(formId);
        for (String lbl : lblList) {
            String param = (String) getView().getFormShowParameter().getCustomParam(lbl);
            // An empty param becomes a single space before the label is built.
            if (HRStringUtils.isEmpty(param)) {
                param = " ";
            }
            LabelAp labelAp = createLabel(lbl, param);
            // Replacing the control metadata with a new LabelAp that holds only the key and name
            // is how the label text changes at runtime.
            getView().updateControlMetadata(lbl, labelAp.createControl());
        }

        String[] fieldList = pageFieldMap.get(formId);
        for (String field : fieldList) {
            String param = (String) getView().getFormShowParameter().getCustomParam(field);
            if (!HRStringUtils.isEmpty(param)) {
                FieldEdit fieldEdit = getControl(field);
                // Sets both the control caption and the entity property's display name so they
                // show the same text.
                fieldEdit.setCaption(new LocaleString(param));
                DynamicProperty dynamicProperty = this.getModel().getDataEntityType().getProperty(field);
                dynamicProperty.getDisplayName().setLocaleValue(param);
            }
        }
    }

    private LabelAp createLabel(String key, String name) {
        LabelAp labelAp = new LabelAp();
        labelAp.setKey(key);
        labelAp.setName(new LocaleString(name));
        return labelAp;
    }

}
