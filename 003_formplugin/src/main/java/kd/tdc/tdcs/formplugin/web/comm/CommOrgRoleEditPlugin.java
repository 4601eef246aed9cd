/*
 * Keeps the "isprincipal" flag in step with the chosen role type. It becomes '1' only when the
 * selected role type's id equals CommOrgRoleConstants.MASTER_NAME_ID, otherwise '0'.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.tdc.tdcs.common.constants.CommOrgRoleConstants;

public class CommOrgRoleEditPlugin extends AbstractFormPlugin {

    @Override
    public void propertyChanged(PropertyChangedArgs prop) {
        if("roletype".equals(prop.getProperty().getName())){
            //选中的角色类型
            DynamicObject roletype = (DynamicObject)this.getModel().getValue("roletype");
            // A cleared role type (null) also gives '0'.
            if(roletype != null && CommOrgRoleConstants.MASTER_NAME_ID.equals(roletype.getLong("id"))){
                this.getModel().setValue("isprincipal", '1');
            }else{
                this.getModel().setValue("isprincipal", '0');
            }
        }
    }

}
