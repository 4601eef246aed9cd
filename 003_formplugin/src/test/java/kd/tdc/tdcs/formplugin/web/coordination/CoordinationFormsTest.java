/*
 * Tests the coordination forms: publishers, messages, tasks and subscribers. Publishers and tasks
 * open read-only when they already exist, and publish moves a publisher's status to "P". A
 * subscriber's publisher picker is filtered by msgpublishertype, and picking a publisher fills the
 * in-cloud or cross-cloud event and shows the matching panel. The task list's manualexecute runs a
 * task and refreshes its rows. Each test starts from an empty Store.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

class CoordinationFormsTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    /**
     * Opens the msgpublisher picker and applies its custom filters to the named entity, sorted by
     * number, to list which numbers the picker would offer.
     */
    private static List<String> picked(FormView view, String entity) {
        List<QFilter> filters = view.openF7("msgpublisher").getCustomQFilters();
        return Store.load(entity, filters.toArray(new QFilter[0]), "number").stream()
                .map(o -> o.getString("number")).collect(Collectors.toList());
    }

    @Test
    void publishersMessagesAndSubscribers() {
        // P1 is a publisher with status "N" and P2 one with status "S". A new publisher form opens
        // in ADDNEW status and an existing one in VIEW status, and publish on P1 changes its
        // status to "P".
        DynamicObject publisher = Store.put("tdcs_coordpublisher", "number", "P1", "pubstatus", "N");
        Store.put("tdcs_coordpublisher", "number", "P2", "pubstatus", "S");
        assertEquals(OperationStatus.ADDNEW, Forms.open("tdcs_coordpublisher", Map.of()).getStatus());
        FormView pub = Forms.open("tdcs_coordpublisher", publisher.getPkValue(), Map.of());
        assertEquals(OperationStatus.VIEW, pub.getStatus());
        assertTrue(pub.invokeOperation("publish").isSuccess());
        assertEquals("P", Store.loadOne("tdcs_coordpublisher", publisher.getPkValue()).getString("pubstatus"));
        // The message form opens in VIEW status even with no record, and a task with status "C"
        // also opens in VIEW status.
        assertEquals(OperationStatus.VIEW, Forms.open("tdcs_coordinationmsg", Map.of()).getStatus());
        DynamicObject task = Store.put("tdcs_coordinationtask", "taskstatus", "C");
        assertEquals(OperationStatus.VIEW, Forms.open("tdcs_coordinationtask", task.getPkValue(), Map.of()).getStatus());

        // in cloud: published publishers only, the in-cloud event and panel
        FormView sub = Forms.open("tdcs_coordsubscriber", Map.of());
        // Both panels stay hidden until a publisher is picked. With the type set to
        // tdcs_coordpublisher, only P1, now "P", is offered and P2 is not.
        assertFalse(sub.isVisible("flexincloud"));
        sub.getModel().setValue("msgpublishertype", "tdcs_coordpublisher");
        assertEquals(List.of("P1"), picked(sub, "tdcs_coordpublisher"));
        // Picking P1 makes it the incloudevent and shows only the in-cloud panel.
        sub.getModel().setValue("msgpublisher", publisher.getPkValue());
        assertEquals(publisher.getPkValue(), ((DynamicObject) sub.getModel().getValue("incloudevent")).getPkValue());
        assertTrue(sub.isVisible("flexincloud"));
        assertFalse(sub.isVisible("flexcrosscloud"));
        sub.getModel().setValue("substatus", "0");
        // Saving copies P1's number into msgsubno. subscribe then moves substatus from "0" to "1".
        assertTrue(sub.invokeOperation("save").isSuccess());
        Object subId = sub.getModel().getDataEntity().getPkValue();
        assertEquals("P1", Store.loadOne("tdcs_coordsubscriber", subId).getString("msgsubno"));
        assertTrue(sub.invokeOperation("subscribe").isSuccess());
        assertEquals("1", Store.loadOne("tdcs_coordsubscriber", subId).getString("substatus"));

        // cross cloud: tdcs subscriptions of the message centre, the cross-cloud event and panel
        DynamicObject hrPublisher = Store.put("hrcs_msgpublisher");
        // S1 and S2 both target the tdcs app and the same consumer service, but only S1, with
        // substatus "1", reaches the cross-cloud picker.
        DynamicObject tdcs = Store.put("bos_devportal_bizapp", "number", "tdcs");
        DynamicObject cross = Store.put("hrcs_msgsubscriber", "number", "S1", "msgpublisher", hrPublisher, "substatus", "1",
                "consumerapp", tdcs, "consumerservice", "ITDCSBizMsgConsumerService");
        Store.put("hrcs_msgsubscriber", "number", "S2", "substatus", "0", "consumerapp", tdcs, "consumerservice", "ITDCSBizMsgConsumerService");
        FormView other = Forms.open("tdcs_coordsubscriber", Map.of());
        other.getModel().setValue("msgpublishertype", "hrcs_msgsubscriber");
        assertEquals(List.of("S1"), picked(other, "hrcs_msgsubscriber"));
        // Picking S1 fills crosscloudevent with S1's own msgpublisher and swaps the visible panel
        // to the cross-cloud one.
        other.getModel().setValue("msgpublisher", cross);
        assertEquals(hrPublisher.getPkValue(), ((DynamicObject) other.getModel().getValue("crosscloudevent")).getPkValue());
        assertTrue(other.isVisible("flexcrosscloud"));
        assertFalse(other.isVisible("flexincloud"));
        // clearing the cross-cloud subscription clears its event
        other.getModel().setValue("crosscloudsub", null);
        // Clearing crosscloudsub also empties crosscloudevent.
        assertNull(other.getModel().getValue("crosscloudevent"));

        // saving before a publisher is picked reaches the save and leaves no publisher number
        FormView empty = Forms.open("tdcs_coordsubscriber", Map.of());
        // A save with no publisher still runs the save and leaves msgsubno null.
        empty.invokeOperation("save");
        assertNull(empty.getModel().getValue("msgsubno"));
    }

    @Test
    void taskListRefreshesAfterManualExecute() {
        // The message content is a base64-serialized map holding recordId 7 and chgcategoryId 1.
        // The task links this message to an enabled, subscribed consumer that names a service and
        // a method.
        Map<String, Object> content = new HashMap<>();
        content.put("recordId", 7L);
        content.put("chgcategoryId", 1L);
        DynamicObject consumer = Store.put("tdcs_coordsubscriber", "status", "C", "enable", "1", "substatus", "1",
                "consumerapp", Store.put("bos_devportal_bizapp", "number", "TDCS"), "consumercloud", Store.put("bos_devportal_bizcloud", "number", "TDC"),
                "consumerservice", "IReceiveUserLeaveMsgService", "consumermethod", "consumeMsg");
        DynamicObject task = Store.put("tdcs_coordinationtask", "status", "C", "enable", "1", "taskstatus", "C", "coordsubscriber", consumer,
                "coordinationmsg", Store.put("tdcs_coordinationmsg", "msgcontent", SerializationUtils.serializeToBase64(content)));
        ListView list = Forms.openList("tdcs_coordinationtask", Map.of());
        list.select(task.getPkValue());
        // After manualexecute, the already open list shows taskstatus "D" for the task without
        // being reopened.
        assertTrue(list.invokeOperation("manualexecute").isSuccess());
        assertEquals("D", list.rows().get(0).getString("taskstatus"));
    }
}
