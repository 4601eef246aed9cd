/*
 * Before the save transaction, marks each role as principal or not. isprincipal becomes "1" when
 * the role type id equals CommOrgRoleConstants.MASTER_NAME_ID, and "0" otherwise.
 */
package kd.tdc.tdcs.opplugin.web.commorg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.common.constants.CommOrgRoleConstants;

/**
 * 是否通用角色下的负责人字段根据角色维护“角色类型”对应的数据
 */
public class CommOrgRoleSaveOp extends HRDataBaseOp {


    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();

        // The primitive role type id is boxed for the equals call, so the constant must hold an
        // equal Long for a role to count as principal.
        for (DynamicObject data : dataEntities) {
            // 角色类型Id
            long roleTypeId = data.getLong("roletype.id");
            // 角色类型为负责人时isprincipal = 1
            if (CommOrgRoleConstants.MASTER_NAME_ID.equals(roleTypeId)) {
                data.set("isprincipal", "1");
            } else {
                data.set("isprincipal", "0");
            }
        }
    }
}
