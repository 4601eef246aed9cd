/*
 * Copies five in-pool fields (current match degree, target competency, supervisor, in-pool type
 * and in-pool reason) from the parent view's model into this form when its data is created. After
 * a successful confirm, it returns the same five values to the parent as a map.
 * ReserveTalentEdit.closedCallBack reads these keys for its modifyinpoolinfo action and then
 * saves.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @description 编辑入池基础信息表单插件
 */
public class ModifyInPoolInfoEdit extends HRDynamicFormBasePlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        // getParentView() is called without a check, so this form works only when opened from a
        // view whose model has these five fields.
        IDataModel parentModel = this.getView().getParentView().getModel();
        IDataModel model = getModel();
        model.setValue("currmatchdegree",parentModel.getValue("currmatchdegree"));
        model.setValue("targetcompetency",parentModel.getValue("targetcompetency"));
        model.setValue("supervisor",parentModel.getValue("supervisor"));
        model.setValue("intopooltype",parentModel.getValue("intopooltype"));
        model.setValue("intopoolreason",parentModel.getValue("intopoolreason"));
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a successful confirm returns data. For any other operation, or a failed confirm,
        // the parent gets nothing and keeps its values.
        if ("confirm".equals(args.getOperateKey()) && args.getOperationResult().isSuccess()) {
            IDataModel model = getModel();
            Map<String, Object> returnData = new HashMap<>(16);
            returnData.put("currmatchdegree",model.getValue("currmatchdegree"));
            returnData.put("targetcompetency",model.getValue("targetcompetency"));
            returnData.put("supervisor",model.getValue("supervisor"));
            returnData.put("intopooltype",model.getValue("intopooltype"));
            returnData.put("intopoolreason",model.getValue("intopoolreason"));
            this.getView().returnDataToParent(returnData);
        }
    }

}
