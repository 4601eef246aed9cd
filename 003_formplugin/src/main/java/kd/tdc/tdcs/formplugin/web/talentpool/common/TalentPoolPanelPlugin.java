/*
 * Shows a read-only talent pool panel. The pool id from the "talentpool" custom parameter is
 * stored in the model, and the pool's group name is looked up and put into one entry row.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.common;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;

public class TalentPoolPanelPlugin  extends HRDynamicFormBasePlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        fsp.setStatus(OperationStatus.VIEW);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        // 人才池id
        Long poolId = (Long) fsp.getCustomParam("talentpool");
        this.getModel().setValue("talentpool", poolId);
        showTalentPoolLabel(poolId);
    }

    private void showTalentPoolLabel(Long poolId) {
        // 人才池类型
        DynamicObject poolTypeDy = TalentPoolQueryHelper.queryTalentPoolById("id,group.name", poolId);
        if(!Objects.isNull(poolTypeDy)){
            // A row is created only when the pool is found, so an unknown id leaves entryentity
            // empty. The type is then written to row index 0, the row just made.
            this.getModel().batchCreateNewEntryRow("entryentity", 1);
            this.getModel().setValue("type",poolTypeDy.get("group.name"),0);
        }
        this.getModel().setValue("talentpool", poolId);
    }


}
