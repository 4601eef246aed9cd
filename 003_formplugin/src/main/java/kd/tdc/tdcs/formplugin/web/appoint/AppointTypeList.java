/*
 * Plugin for the appointment type group tree: it orders the tree's query by number ascending and
 * hides the include-lower option and the new, edit and delete tree buttons. Both changes run after
 * the parent's own handling.
 */
package kd.tdc.tdcs.formplugin.web.appoint;

import java.util.EventObject;

import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.plugin.TemplateGroupBaseDataPlugin;
import kd.bos.mvc.list.TreeListModel;

public class AppointTypeList extends TemplateGroupBaseDataPlugin {

    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        // 默认按编码顺序排序
        super.refreshNode(evt);
        TreeListModel treeListModel = (TreeListModel) evt.getSource();
        treeListModel.getQueryParas().put("order", "number asc");
    }

    @Override
    public void initTreeToolbar(EventObject evt) {
        super.initTreeToolbar(evt);
        getView().setVisible(false, "iscontainlower", "btnnew", "btnedit", "btndel");
    }


}
