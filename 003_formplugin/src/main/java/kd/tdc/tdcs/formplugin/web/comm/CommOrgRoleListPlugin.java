/*
 * Formats list cells for committee roles. In a multi-basedata column showing committee names, a
 * row with no committees linked displays "All" instead of an empty cell.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.list.column.MulBaseDataColumnDesc;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.util.CollectionUtils;

public class CommOrgRoleListPlugin extends AbstractListPlugin {

	@Override
	public void packageData(PackageDataEvent eve) {
		ColumnDesc column = (ColumnDesc) eve.getSource();
		if (column instanceof MulBaseDataColumnDesc) {
			DynamicObject rowData = eve.getRowData();
			DynamicObjectCollection collection = rowData.getDynamicObjectCollection("commorg");
			// Both checks are needed: an empty "commorg" collection alone leaves other
			// multi-basedata columns unchanged.
			if (CollectionUtils.isEmpty(collection) && "commorg.name".equals(column.getFieldKey())) {
				eve.setFormatValue("All");
			}
		}
	}

}
