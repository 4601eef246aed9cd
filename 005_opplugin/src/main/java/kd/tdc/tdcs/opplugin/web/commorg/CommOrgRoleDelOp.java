/*
 * Sets the operation option variable "checkrefentityids" to "tdcs_commorguser" while validators
 * are being added; it registers no validator and does not call the base method.
 */
package kd.tdc.tdcs.opplugin.web.commorg;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * 通用角色删除校验插件--插件级校验
 *
 */
public class CommOrgRoleDelOp extends AbstractOperationServicePlugIn {

    /**
     * 插入校验方案--插件级校验
     *
     * @param args 参数
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        this.getOption().setVariableValue("checkrefentityids", "tdcs_commorguser");
    }
}
