// Stand-in for the host platform's HRAdminOrgTreeList: a list with the admin-org tree on the left.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;

public class HRAdminOrgTreeList extends StandardTreeListPlugin {
    /** the admin-org structure the tree is built from: rows with adminorg and longnumber */
    public String getEntityName() {
        return "haos_adminorgstruct";
    }

    /** a node click filters the list by what buildNodeClickFilter gives (null: no filter) */
    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        QFilter filter = buildNodeClickFilter(e);
        if (filter != null) {
            e.getQFilters().add(filter);
        }
    }

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent e) {
        return null;
    }
}
