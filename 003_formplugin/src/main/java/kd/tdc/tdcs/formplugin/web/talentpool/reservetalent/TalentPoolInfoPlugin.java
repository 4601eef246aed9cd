/*
 * Sets up the talent pool info view from the "id" and "name" custom parameters passed when the
 * form is opened. If "id" equals the all-node marker, the all-pool panel is shown and its label
 * gets the passed name. Any other id is read as a numeric pool id: the pool's group name fills a
 * single type entry row and the id goes into the talentpool field, with the single-pool panel
 * shown. Without an "id" parameter, no fields are set.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;

/**
 * 人才池信息查看界面
 */
public class TalentPoolInfoPlugin extends HRDynamicFormBasePlugin {

    /**
     * 全部节点的特殊ID
     */
    private final static String ALL_NODE_STRING = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Object idParam = fsp.getCustomParam("id");
        if (!Objects.isNull(idParam)) {
            // The marker check must come before any parsing, because the marker is not numeric and
            // Long.parseLong would throw on it.
            boolean isShowAllNodeFlex = ALL_NODE_STRING.equals(idParam);
            if (isShowAllNodeFlex) {
                Label label = this.getControl("all_pool_label");
                label.setText((String) fsp.getCustomParam("name"));
            } else {
                // Every id other than the marker must be numeric text, e.g. "1024" becomes 1024L.
                long id = Long.parseLong(idParam.toString());
                DynamicObject poolTypeDy = TalentPoolQueryHelper.queryTalentPoolById("id,group.name", id);
                if (!Objects.isNull(poolTypeDy)) {
                    // 设置类型分录行
                    this.getModel().batchCreateNewEntryRow("entryentity", 1);
                    this.getModel().setValue("type", poolTypeDy.get("group.name"), 0);
                }
                // The talentpool field is set even when the lookup returned nothing.
                this.getModel().setValue("talentpool", id);
            }
            // 全部
            this.getView().setVisible(isShowAllNodeFlex, "all_pool_flex");
            // 单个
            this.getView().setVisible(!isShowAllNodeFlex, "one_pool_flex");
        }
    }
}
