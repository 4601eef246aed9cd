/*
 * Shows a read-only panel about one talent's entry into a pool, filled from the custom parameters
 * its opener passes. preOpenForm forces view status, and afterCreateNewData copies the parameters
 * into model fields and labels. afterBindData then hides the bill-number parts when the panel sits
 * inside the entry bill, and loads that bill's attachments. The bill-number label is made
 * clickable in registerListener, and click opens the entry bill in a new main tab. afterBindData
 * and click find the bill's primary key the same way: from the "id" parameter if given, otherwise
 * by a lookup on the "billno" parameter.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.common;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;

public class TalentInPoolInfoPanelPlugin extends HRDynamicFormBasePlugin implements ClickListener {

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        // View status is set before the form opens, so every field of this panel stays read-only.
        fsp.setStatus(OperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Label billNoLabel = this.getControl("billno");
        // Without this listener, click never fires for the bill number, and the number could not
        // open its bill.
        billNoLabel.addClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // 设置初始值
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        IDataModel model = this.getModel();
        // Each value is copied as passed; a key the opener did not put in the parameters gives
        // null and leaves that field empty.
        model.setValue("talentpool", customParams.get("talentpool"));
        model.setValue("intopooldate", customParams.get("intopooldate"));
        model.setValue("intopoolreason", customParams.get("intopoolreason"));
        Label billNoLabel = this.getControl("billno");
        // The bill number is shown as label text, not as a model field, and this label is the
        // click target handled in click.
        billNoLabel.setText(String.valueOf(customParams.get("billno")));
        model.setValue("intopooltype", customParams.get("intopooltype"));
        model.setValue("supervisor", customParams.get("supervisor"));
        model.setValue("targetcompetency", customParams.get("targetcompetency"));
        model.setValue("currmatchdegree", customParams.get("currmatchdegree"));
        // 在池时长
        Label label = this.getControl("inpooltime");
        Object inPoolTime = customParams.get("inpooltime");
        // With an inpooltime of 30, the label shows the in-pool text with 30 days in brackets;
        // with no value, the whole label is hidden instead.
        if (Objects.isNull(inPoolTime)) {
            // 未传入在池时长时不展示
            this.getView().setVisible(Boolean.FALSE, "inpooltime");
        } else {
            label.setText(ResManager.loadKDString("【在池{0}天】", "TalentInPoolInfoPanelEdit_0", "tdc-tdcs-formplugin", inPoolTime));
        }

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //   入池申请单 头标题
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Object tag = fsp.getCustomParam("talp_entrypoolbill");
        // The tag must equal the String "true". In that case the panel is shown inside the entry
        // bill itself, so its own number and number caption are hidden and the title becomes the
        // entry-info text.
        if (!Objects.isNull(tag) && "true".equals(tag)) {
            this.getView().setVisible(Boolean.FALSE, "billno", "intobillnolabel");
            // 设置标题
            Label label = this.getControl("labelap");
            // The null check lets layouts without a labelap control still open.
            if (!Objects.isNull(label)) {
                label.setText(ResManager.loadKDString("入池信息", "TalentInPoolInfoPanelPlugin_0", "tdc-tdcs-formplugin"));
            }
        }

        // 处理附件
        Object pkId = fsp.getCustomParam("id");
        // With no id parameter, the key is found by bill number; if no bill matches, the method
        // returns before attachments are touched, and the attachment panel keeps its layout.
        if (Objects.isNull(pkId)) {
            Object billNo = fsp.getCustomParam("billno");
            DynamicObject entryExitPoolBill = TalentPoolQueryHelper.queryOriginalOneByBillNo("id", String.valueOf(billNo));
            if (Objects.isNull(entryExitPoolBill)){
                return;
            }
            pkId = entryExitPoolBill.getLong("id");
        }
        // Attachments are read from the entry bill's attachmentpanel for that key; an empty result
        // hides the panel rather than showing an empty one.
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("talp_entrypoolbill", pkId, "attachmentpanel");
        if (CollectionUtils.isEmpty(attachments)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"attachmentpanel"});
            return;
        }
        AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanel");
        attachmentPanel.bindData(attachments);
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Only the billno key opens a form; clicks from any other source do nothing here.
        if ("billno".equals(key)) {
            BillShowParameter bsp = new BillShowParameter();
            bsp.setStatus(OperationStatus.VIEW);
            bsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            bsp.setFormId("talp_entrypoolbill");
            // 未传入id时按单号查询id
            Object pkId = this.getView().getFormShowParameter().getCustomParam("id");
            // This is the same key lookup as in afterBindData; if no bill matches the number, no
            // form is shown.
            if (Objects.isNull(pkId)) {
                Object billNo = this.getView().getFormShowParameter().getCustomParam("billno");
                DynamicObject entryExitPoolBill = TalentPoolQueryHelper.queryOriginalOneByBillNo("id", String.valueOf(billNo));
                if (Objects.isNull(entryExitPoolBill)){
                    return;
                }
                pkId = entryExitPoolBill.getLong("id");
            }
            bsp.setPkId(pkId);
            this.getView().showForm(bsp);
        }
    }
}
