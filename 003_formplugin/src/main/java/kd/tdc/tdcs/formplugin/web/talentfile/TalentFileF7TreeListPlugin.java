/*
 * Narrows a tree-list selector by the admin-org node the user clicks. Clicking the root returns
 * null, so no extra filter is added. For any other node, the node's longnumber is looked up in the
 * list entity. The admin-org ids of that node and of every record below it are collected, and the
 * list is limited to those ids via affiliateadminorg.id. Disabled and unused nodes are not shown.
 */
package kd.tdc.tdcs.formplugin.web.talentfile;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.formplugin.web.HRAdminOrgTreeList;

public class TalentFileF7TreeListPlugin extends HRAdminOrgTreeList {

    private static final String ADMINORG_ID = "adminorg.id";

    protected QFilter buildNodeClickFilter(BuildTreeListFilterEvent eve){
        String focusNodeId = eve.getNodeId().toString();
        QFilter nodeClickFilter = null;
        // The root is recognized by comparing its id with the clicked node id as strings.
        if (!this.getTreeModel().getRoot().getId().equals(focusNodeId)) {
            QFilter focusNodeFilter = new QFilter(ADMINORG_ID, "=", Long.valueOf(focusNodeId));
            DynamicObject focusNodeDy = HRBaseDaoFactory.getInstance(this.getEntityName())
                    .queryOne("longnumber", focusNodeFilter);
            // An org with no record here has no lower levels to add: only its own records show.
            if (focusNodeDy == null) {
                return new QFilter("affiliateadminorg.id", "=", Long.valueOf(focusNodeId));
            }
            String focusNodeLongNumber = (String)focusNodeDy.get("longnumber");
            // The "!" separator keeps sibling numbers out. For example, "01!02" matches "01!02!05"
            // but not "01!020".
            QFilter filter = new QFilter("longnumber", "like", focusNodeLongNumber + "!%");
            // The node's own longnumber has no trailing "!", so this OR is what includes the node
            // itself.
            filter.or(focusNodeFilter);
            QFilter[] filters = new QFilter[]{filter};
            DynamicObjectCollection dyColl = HRBaseDaoFactory.getInstance(this.getEntityName()).queryColl("adminorg.id adminorg", filters, (String)null);
            List<Long> ids = Lists.newArrayListWithCapacity(dyColl.size());
            int size = dyColl.size();
            for(int index = 0; index < size; ++index) {
                ids.add(dyColl.get(index).getLong("adminorg"));
            }
            // An empty id list still produces an "in" filter with no ids.
            nodeClickFilter = new QFilter("affiliateadminorg.id", "in", ids);
        }
        return  nodeClickFilter;
    }

    protected boolean isShowDisable() {
        return false;
    }

    protected boolean isShowUnUsing() {
        return false;
    }
}
