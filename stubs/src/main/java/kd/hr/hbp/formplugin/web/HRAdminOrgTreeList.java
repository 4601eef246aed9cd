// Stand-in for the host platform's HRAdminOrgTreeList: a list with the admin-org tree on the left.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.StandardTreeListPlugin;

public class HRAdminOrgTreeList extends StandardTreeListPlugin {
    /** the admin-org structure the tree is built from: rows with adminorg and longnumber */
    public String getEntityName() {
        return "haos_adminorgstruct";
    }
}
