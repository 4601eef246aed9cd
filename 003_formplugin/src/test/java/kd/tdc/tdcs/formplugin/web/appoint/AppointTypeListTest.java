/*
 * Opens the appointment-type list over three stored type groups and checks that the tree shows
 * them in number order. It also checks that the include-lower checkbox and the new, edit and
 * delete buttons are hidden while refresh stays visible.
 */
package kd.tdc.tdcs.formplugin.web.appoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class AppointTypeListTest {
    @Test
    void treeInNumberOrderWithoutEditButtons() {
        Store.clear();
        // Saving the groups in the order 03, 01, 02 means the G01, G02, G03 result can only come
        // from sorting by number, not from insertion order.
        for (String number : new String[]{"03", "01", "02"}) {
            DynamicObject group = Store.newObject("tdcs_appointtypegroup");
            group.set("number", number);
            group.set("name", "G" + number);
            Store.save(group);
        }

        ListView list = Forms.openList("tdcs_appointtype", Map.of());

        List<String> names = list.getTreeModel().getRoot().getChildren().stream().map(n -> n.getText()).collect(Collectors.toList());
        assertEquals(List.of("G01", "G02", "G03"), names);
        // The key is passed as the failure message, so a failing check names the control that was
        // visible.
        for (String key : new String[]{"iscontainlower", "btnnew", "btnedit", "btndel"}) {
            assertFalse(list.isVisible(key), key);
        }
        assertTrue(list.isVisible("btnrefresh"));
    }
}
