/*
 * Checks the shared behaviour of the committee history pages. A list opened with showhisversion
 * loses its operate column and insert button. bsed defaults to today except when an insert-data
 * page opens on a row with datastatus "1". confirmchange stamps today's date as bsed in the Store.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class HisHelpersTest {
    /**
     * Looks for a list column whose field key is listoperatecol.
     */
    private static boolean hasOperateColumn(ListView list) {
        return list.columns().stream().anyMatch(c -> "listoperatecol".equals(c.getListFieldKey()));
    }

    @Test
    void historyPagesDefaultBsedHideButtonsAndConfirmChangeStampsToday() {
        Store.clear();
        // Both committees took effect 10 days ago. Only their datastatus differs, "1" versus "-1",
        // and that difference decides which forms keep the stored bsed.
        DynamicObject stable = Store.put("tdcs_commorg", "name", "Board", "bsed", day(-10), "datastatus", "1");
        DynamicObject temp = Store.put("tdcs_commorg", "name", "Temp", "bsed", day(-10), "datastatus", "-1");

        ListView his = Forms.openList("tdcs_commorghis", new HashMap<>(Map.of("option", "showhisversion")));
        assertFalse(hasOperateColumn(his));
        assertFalse(his.isVisible("insertdatabtn"));
        assertTrue(hasOperateColumn(Forms.openList("tdcs_commorghis", new HashMap<>())));

        // A new history form defaults bsed to day(0).
        assertEquals(day(0), Forms.open("tdcs_commorghis", new HashMap<>()).getModel().getValue("bsed"));
        FormView insert = Forms.open("tdcs_commorghis", stable.getPkValue(),
                new HashMap<>(Map.of("option", "insertdata_his", "his_action", "open_insert_data_page")));
        // Only the insert-data page opened on the stable row keeps day(-10) and hides bar_save.
        // The temp row, and the stable row opened as a plain history view, both show day(0).
        assertFalse(insert.isVisible("bar_save"));
        assertEquals(day(-10), insert.getModel().getValue("bsed"));
        assertEquals(day(0), Forms.open("tdcs_commorghis", temp.getPkValue(), new HashMap<>()).getModel().getValue("bsed"));
        assertEquals(day(0), Forms.open("tdcs_commorghis", stable.getPkValue(),
                new HashMap<>(Map.of("option", "showhisversion", "his_action", "open_data_page"))).getModel().getValue("bsed"));
        insert.close();

        // Confirming a change on the stable row overwrites its stored bsed of day(-10) with today.
        his.select(stable.getPkValue());
        assertTrue(his.invokeOperation("confirmchange").isSuccess());
        assertEquals(day(0), Store.loadOne("tdcs_commorg", stable.getPkValue()).getDate("bsed"));
    }
}
