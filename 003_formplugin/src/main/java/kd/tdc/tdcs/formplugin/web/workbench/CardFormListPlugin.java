/*
 * Limits the custom card form list to the form ids prepared by the card config form. In
 * initialize, it reads the Base64 list from the parent view's page cache and adds an "id in"
 * filter to the billlistap list.
 */
package kd.tdc.tdcs.formplugin.web.workbench;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.pluginnew.CustomCardFormListPlugin;

public class CardFormListPlugin extends CustomCardFormListPlugin {


    public void initialize() {
        BillList billList = this.getControl("billlistap");
        List<String> filterIds = (List) SerializationUtils.deSerializeFromBase64(this.getView().getParentView().getPageCache().get("filterIds"));
        QFilter idFilter = new QFilter("id", "in", filterIds);
        billList.getFilterParameter().getQFilters().add(idFilter);
    }
}
