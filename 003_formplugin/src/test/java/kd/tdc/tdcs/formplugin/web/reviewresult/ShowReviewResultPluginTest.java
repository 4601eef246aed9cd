/*
 * Saves a person and a review result whose gridmap_tag holds JSON, then calls the static display
 * helper with a parent form. An id of 0 shows nothing. A stored id opens a dialog whose custom
 * control receives a loadData event carrying the parsed grid. In that grid the axis names come
 * from xdimname and ydimname instead of the JSON, other axis keys such as size are kept, and
 * personInfo is built from the person and the position number.
 */
package kd.tdc.tdcs.formplugin.web.reviewresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.tdc.tdcs.bussiness.formservice.TDCSReviewResultShowUtils;

class ShowReviewResultPluginTest {
    @Test
    @SuppressWarnings("unchecked")
    void gridOfStoredResultReachesTheControl() {
        Store.clear();
        DynamicObject person = Store.newObject("hrpi_person");
        person.set("name", "Wang");
        person.set("headsculpture", "img/wang.png");
        Store.save(person);
        DynamicObject result = Store.newObject("tdcs_reviewresult");
        result.set("person", person);
        result.set("positionnumber", "POS-1");
        result.set("xdimname", "Performance");
        result.set("ydimname", "Potential");
        result.set("gridmap_tag", "{\"xAxisInfo\": {\"name\": \"x\", \"size\": 3}, \"yAxisInfo\": {\"name\": \"y\"}, \"cell\": \"B2\"}");
        Store.save(result);
        FormView parent = Forms.open("caller", Map.of()); // any form opening the dialog

        // No result has id 0, so the parent shows no form.
        TDCSReviewResultShowUtils.showReviewResult(0L, parent);
        assertTrue(parent.shownForms().isEmpty());
        TDCSReviewResultShowUtils.showReviewResult((Long) result.getPkValue(), parent);
        FormView shown = parent.openLastShown();

        // getData returns what the dialog sent to the control: the event name plus the grid under
        // "data".
        Map<String, Object> sent = ((CustomControl) shown.getControl("talentmapcontrol")).getData();
        assertEquals("loadData", sent.get("eventName"));
        Map<String, Object> grid = (Map<String, Object>) sent.get("data");
        assertEquals("B2", grid.get("cell"));
        assertEquals(Map.of("name", "Performance", "size", 3), grid.get("xAxisInfo"));
        assertEquals(Map.of("name", "Potential"), grid.get("yAxisInfo"));
        // The relative head sculpture path comes back prefixed with the server's base URL.
        assertEquals(Map.of("number", "POS-1", "personName", "Wang", "headSculpture", "http://localhost:8080/ierp/img/wang.png"),
                grid.get("personInfo"));
    }
}
