/*
 * Drives the reserve-talent detail card. Before opening, it sets the page title to the person's
 * name. After binding, it fills flex panels with embedded forms: person info, in-pool info,
 * out-of-pool info (unless still in the pool), recommendation records and talent pool info.
 * In-pool and out-of-pool edits go through modal dialogs opened after the matching operation
 * succeeds. Their close callbacks copy the returned values into this model and invoke save, and a
 * successful save invokes refresh. Starting an exit opens a bill built by a remote service, and
 * the card refreshes when that bill closes.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.application.TalentPoolApplicationService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;
import kd.tdc.tdcs.common.constants.talentpool.reservetalent.ReserveTalentConstant;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * @description 储备人才卡片插件
 */
public class ReserveTalentEdit extends HRDataBaseEdit implements ReserveTalentConstant {
    private static final Log LOG = LogFactory.getLog(ReserveTalentEdit.class);
    /**
     * Each of these two keys is both an operation key and a close-callback action id, so
     * afterDoOperation and closedCallBack must keep using the same constant.
     */
    private static final String OP_MODIFYINPOOLINFO = "modifyinpoolinfo";
    private static final String OP_MODIFYOUTOFPOOLINFO = "modifyoutofpoolinfo";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        // 设置标题
        Object pkId = fsp.getCustomParam("id");
        // The caption changes only when an id is passed and the record is found; otherwise the
        // default caption stays.
        if (!Objects.isNull(pkId)){
            DynamicObject reserveTalent = TalentPoolQueryHelper.queryOneReserveTalentById("person.name", pkId);
            if (!Objects.isNull(reserveTalent)) {
                fsp.setCaption(ResManager.loadKDString("储备人才管理详情-{0}", "ReserveTalentEdit_0", "tdc-tdcs-formplugin", reserveTalent.getString("person.name")));
            }
        }
    }
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IDataModel model = getModel();
        IFormView view = this.getView();
        DynamicObject dataEntity = model.getDataEntity();
        // 人员基本信息
        long employeeId = dataEntity.getLong("employee_id");
        long perId = dataEntity.getLong("person_id");
        FormShowParameter fsp = TalentPoolApplicationService.buildPersonInfoFSP("person_info_flex", employeeId, perId, getView().getPageId());
        fsp.setCustomParam("inpoolstatus", dataEntity.getString("inpoolstatus"));
        this.getView().showForm(fsp);
        // 显示入池基础信息
        showIntoPoolPanel();
        // 显示出池基础信息
        showOutOfPoolPanel();
        // 显示表单中荐才基础信息
        showRecommendPanel();
        // 显示人才池信息
        FormShowParameter poolFsp = TalentPoolApplicationService.buildTalentPoolInfoFSP("pool_info_flex", dataEntity.get("talentpool_id"));
        view.showForm(poolFsp);
        // 隐藏入职和资质
        getView().setVisible(Boolean.FALSE, "incompanyexpflex", "qualificationflex");
        // Clears the changed flag after the panels are filled, so that opening the card alone
        // leaves the model unchanged.
        model.setDataChanged(false);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // The dialog opens only after the operation itself succeeds, so whatever the operation
        // checks runs first.
        if (OP_MODIFYINPOOLINFO.equals(operateKey) && args.getOperationResult().isSuccess()) {
            // 编辑入池基础信息
            showModifyInPoolInfoView();
        }
        if (OP_MODIFYOUTOFPOOLINFO.equals(operateKey) && args.getOperationResult().isSuccess()) {
            // 编辑出池基础信息
            showModifyOutOfPoolInfoView();
        }
        if ("new_exit".equals(operateKey) && args.getOperationResult().isSuccess()) {
            // The bill parameter comes from a remote business service keyed by the operation key.
            // The custom params name the pool, the reserve talent and the launching form. The
            // callback reuses the key so closedCallBack can refresh.
            BillShowParameter bsp = (BillShowParameter) HRMServiceHelper.invokeBizService("tdc", "talp", "ITALPService", "buildEntryExitPoolFsp", new Object[]{operateKey});
            bsp.setCustomParam("talentpool", getModel().getDataEntity().getLong("talentpool_id"));
            bsp.setCustomParam("reservetalent", getModel().getDataEntity().getLong("id"));
            bsp.setCustomParam("formId", "tdcs_reservetalent");
            bsp.setCloseCallBack(new CloseCallBack(this, operateKey));
            this.getView().showForm(bsp);
        }
        if ("save".equals(operateKey) && args.getOperationResult()
                .isSuccess()) {
            // Refresh reloads the saved record into the card after a successful save.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        String actionId = event.getActionId();
        // The map is null or empty when the dialog closed without a successful confirm, and then
        // both the copy and the save are skipped.
        Map<String, Object> returnData = (Map<String, Object>) event.getReturnData();
        if (!CollectionUtils.isEmpty(returnData)) {
            if (OP_MODIFYINPOOLINFO.equals(actionId)) {
                getModel().setValue("currmatchdegree", returnData.get("currmatchdegree"));
                getModel().setValue("targetcompetency", returnData.get("targetcompetency"));
                getModel().setValue("supervisor", returnData.get("supervisor"));
                getModel().setValue("intopooltype", returnData.get("intopooltype"));
                getModel().setValue("intopoolreason", returnData.get("intopoolreason"));
            }
            if (OP_MODIFYOUTOFPOOLINFO.equals(actionId)) {
                getModel().setValue("outofpooltype", returnData.get("outofpooltype"));
                getModel().setValue("outofpoolreason", returnData.get("outofpoolreason"));
            }
            // Save runs for either dialog's data. Its success triggers refresh in
            // afterDoOperation, completing the chain: confirm, copy, save, refresh.
            this.getView().invokeOperation("save");
        }
        // Kept outside the empty check because the exit bill need not return data; the card
        // refreshes whenever that bill closes.
        if ("new_exit".equals(actionId)) {
            this.getView().invokeOperation("refresh");
        }
    }

    // 打开入池基础信息
    private void showIntoPoolPanel() {
        // Reference fields are passed as ids. Supervisor is read as an object, and only its
        // primary key is added; the key is left out when there is no supervisor.
        DynamicObject dataEntity = getModel().getDataEntity();
        Map<String, Object> customParams = Maps.newHashMap();
        customParams.put("talentpool", dataEntity.get("talentpool_id"));
        customParams.put("billno", dataEntity.getString("intobillno"));
        customParams.put("intopooltype", dataEntity.get("intopooltype_id"));
        customParams.put("intopooldate", dataEntity.getDate("intopooldate"));
        customParams.put("intopoolreason", dataEntity.getString("intopoolreason"));
        customParams.put("inpooltime", dataEntity.get("inpooltime"));
        customParams.put("targetcompetency", dataEntity.get("targetcompetency_id"));
        customParams.put("currmatchdegree", dataEntity.get("currmatchdegree_id"));
        DynamicObject supervisor = dataEntity.getDynamicObject("supervisor");
        if (!Objects.isNull(supervisor)){
            customParams.put("supervisor", supervisor.getPkValue());
        }
        FormShowParameter fsp = TalentPoolApplicationService.buildInPoolInfoFSP("in_pool_info_show", customParams);
        this.getView().showForm(fsp);
    }

    // 打开编辑出池基础信息弹窗
    private void showModifyOutOfPoolInfoView() {
        // Opened without custom params, because the dialog reads current values from this view's
        // model. The callback key routes its result in closedCallBack.
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("tdcs_modifyoutofpoolinfo");
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        fsp.setCloseCallBack(new CloseCallBack(this, OP_MODIFYOUTOFPOOLINFO));
        getView().showForm(fsp);
    }

    // 打开编辑入池基础信息弹窗
    private void showModifyInPoolInfoView() {
        // Modal, like the out-of-pool dialog. OP_MODIFYINPOOLINFO as the callback key selects the
        // five-field copy in closedCallBack.
        FormShowParameter fsp = new FormShowParameter();
        fsp.setFormId("tdcs_modifyinpoolinfo");
        fsp.getOpenStyle().setShowType(ShowType.Modal);
        fsp.setCloseCallBack(new CloseCallBack(this, OP_MODIFYINPOOLINFO));
        getView().showForm(fsp);
    }

    // 展示荐才信息，无荐才记录时隐藏
    private void showRecommendPanel() {
        // Each entry row carries a recommendid.
        DynamicObjectCollection collection = getModel().getDataEntity().getDynamicObjectCollection("entryentity");
        // A null or empty entry collection hides the panel and opens no form.
        if (CollectionUtils.isEmpty(collection)) {
            getView().setVisible(Boolean.FALSE, "recommend_show_flex");
        } else {
            Map<String, Object> customParams = Maps.newHashMap();
            // All ids go into one list under "id". For example, rows with ids 11 and 12 give
            // id=[11, 12].
            List<Long> recommendIds = collection.stream().map(item -> item.getLong("recommendid")).collect(Collectors.toList());
            customParams.put("id", recommendIds);
            FormShowParameter fsp = TalentPoolApplicationService.buildRecommendInfoFSP("recommend_show_flex", customParams);
            this.getView().showForm(fsp);
        }
    }

    // 打开出池基础信息
    private void showOutOfPoolPanel() {
        DynamicObject dataEntity = getModel().getDataEntity();
        String inPoolStatus = dataEntity.getString("inpoolstatus");
        //若在池中，不展示
        if (HRStringUtils.equals(inPoolStatus, InPoolStatusEnum.IN_POOL.getStatus())){
            return;
        }
        Map<String, Object> customParams = Maps.newHashMap();
        customParams.put("billno", dataEntity.getString("outofbillno"));
        customParams.put("outofpooltype", dataEntity.get("outofpooltype_id"));
        customParams.put("outofpoolreason", dataEntity.getString("outofpoolreason"));
        customParams.put("outofpooldate", dataEntity.getDate("outofpooldate"));
        FormShowParameter fsp = TalentPoolApplicationService.buildOutPoolInfoFSP("out_pool_info_show", customParams);
        this.getView().showForm(fsp);
    }

}
