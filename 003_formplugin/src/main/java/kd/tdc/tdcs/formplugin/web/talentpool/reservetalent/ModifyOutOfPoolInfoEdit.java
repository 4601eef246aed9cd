/*
 * Works like the in-pool dialog, but for the out-of-pool type and reason. Both values are copied
 * from the parent view's model when data is created. After a successful confirm, they are returned
 * under the same keys, which ReserveTalentEdit.closedCallBack writes back for its
 * modifyoutofpoolinfo action.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * @description 出池基础信息编辑
 */
public class ModifyOutOfPoolInfoEdit extends HRDynamicFormBasePlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        IDataModel parentModel = this.getView().getParentView().getModel();
        IDataModel model = getModel();
        model.setValue("outofpooltype",parentModel.getValue("outofpooltype"));
        model.setValue("outofpoolreason",parentModel.getValue("outofpoolreason"));

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        // Without a successful confirm no map is returned, so the parent's callback skips its copy
        // and save.
        if ("confirm".equals(args.getOperateKey()) && args.getOperationResult().isSuccess()) {
            IDataModel model = getModel();
            Map<String, Object> returnData = new HashMap<>(16);
            returnData.put("outofpooltype",model.getValue("outofpooltype"));
            returnData.put("outofpoolreason",model.getValue("outofpoolreason"));

            this.getView().returnDataToParent(returnData);
        }
    }

}
