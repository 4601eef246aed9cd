/*
 * Shows a read-only panel about one talent's exit from a pool. It is built like the entry panel
 * but works on the exit bill. afterCreateNewData fills the exit type, reason and date and the
 * bill-number label from the opener's custom parameters. afterBindData hides the number when the
 * panel sits inside the exit bill and binds the exit bill's attachments, and click opens that exit
 * bill in a new main tab. In both afterBindData and click, the primary key comes from the "id"
 * parameter or, when that is absent, from a lookup by "billno".
 */
package kd.tdc.tdcs.formplugin.web.talentpool.common;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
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

public class TalentOutPoolInfoPanelPlugin extends HRDynamicFormBasePlugin implements ClickListener {
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        // Forcing view status keeps every field read-only however the panel is opened.
        fsp.setStatus(OperationStatus.VIEW);
    }
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Label outOfBillNoLabel = this.getControl("billno");
        // Registering here is what routes clicks on the number to click below.
        outOfBillNoLabel.addClickListener(this);
    }
    @Override
    public void afterCreateNewData(EventObject e) {
        // 设置初始值
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        IDataModel model = this.getModel();
        Label billNoLabel = this.getControl("billno");
        // The number goes on a label, so it is display text only and is not held in the model.
        billNoLabel.setText(String.valueOf(customParams.get("billno")));
        model.setValue("outofpooltype", customParams.get("outofpooltype"));
        model.setValue("outofpoolreason", customParams.get("outofpoolreason"));
        model.setValue("outofpooldate", customParams.get("outofpooldate"));
    }
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Object tag = fsp.getCustomParam("talp_exitpoolbill");
        // 出池申请单 去除单号
        if (!Objects.isNull(tag) && "true".equals(tag)) {
            this.getView().setVisible(Boolean.FALSE, "billno", "outofbillnolabel");
        }
        // 处理附件
        Object pkId = fsp.getCustomParam("id");
        // If there is no id and no bill is found by number, attachments are not loaded and the
        // panel keeps its layout.
        if (Objects.isNull(pkId)) {
            Object billNo = fsp.getCustomParam("billno");
            DynamicObject entryExitPoolBill = TalentPoolQueryHelper.queryOriginalOneByBillNo("id", String.valueOf(billNo));
            if (Objects.isNull(entryExitPoolBill)){
                return;
            }
            pkId = entryExitPoolBill.getLong("id");
        }
        // An empty attachment list hides outpoolattachmentpanel instead of binding nothing.
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments("talp_exitpoolbill", pkId,"outpoolattachmentpanel" );
        if (CollectionUtils.isEmpty(attachments)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"outpoolattachmentpanel"});
            return;
        }
        AttachmentPanel attachmentPanel = this.getView().getControl("outpoolattachmentpanel");
        attachmentPanel.bindData(attachments);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if ("billno".equals(key)) {
            BillShowParameter bsp = new BillShowParameter();
            bsp.setStatus(OperationStatus.VIEW);
            bsp.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            bsp.setFormId("talp_exitpoolbill");
            // 未传入id时按单号查询id
            Object pkId = this.getView().getFormShowParameter().getCustomParam("id");
            // When the number matches no bill, click returns and no tab opens.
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
