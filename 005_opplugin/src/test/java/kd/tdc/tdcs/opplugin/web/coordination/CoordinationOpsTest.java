/*
 * Covers the coordination operations: publishing and disabling a publisher, subscribing and
 * unsubscribing, and manually executing a task. Fixed builders store audited, enabled subscribers
 * and tasks whose message carries a serialized change record. Key/value pairs then override single
 * fields so each case breaks one check. Results are read back from the store, including the task
 * log rows a manual run writes.
 */
package kd.tdc.tdcs.opplugin.web.coordination;

import static kd.tdc.tdcs.opplugin.Ops.run;
import static kd.tdc.tdcs.opplugin.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

class CoordinationOpsTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void publishThenDisable() {
        DynamicObject publisher = Store.put("tdcs_coordpublisher", "pubstatus", "N");
        // Publishing moves pubstatus from N to P and stamps the publish date.
        assertTrue(run("publish", "tdcs_coordpublisher", publisher).isSuccess());
        assertEquals("P", stored(publisher).getString("pubstatus"));
        assertNotNull(stored(publisher).getDate("publishdate"));
        // The reloaded row is passed so the disable sees the published status.
        assertTrue(run("disable", "tdcs_coordpublisher", stored(publisher)).isSuccess());
        assertEquals("S", stored(publisher).getString("pubstatus"));
        assertNotNull(stored(publisher).getDate("offlinedate"));
    }

    private static DynamicObject subscriber(String subStatus) {
        // Audited, enabled subscriber for publisher number P1; only its subscription status
        // varies.
        return Store.put("tdcs_coordsubscriber", "msgsubno", "P1", "msgpublishertype", "tdcs_coordpublisher",
                "substatus", subStatus, "status", "C", "enable", "1");
    }

    @Test
    void subscribeThenUnsubscribeFollowsThePublisher() {
        // The publisher's number matches the subscriber's msgsubno, which is how its status is
        // expected to follow.
        DynamicObject publisher = Store.put("tdcs_coordpublisher", "number", "P1", "substatus", "0");
        DynamicObject subscriber = subscriber("0");
        assertTrue(run("subscribe", "tdcs_coordsubscriber", subscriber).isSuccess());
        assertEquals("1", stored(subscriber).getString("substatus"));
        assertNotNull(stored(subscriber).getDate("subtime"));
        // Subscribing is expected to flip the matching publisher's substatus to 1 as well.
        assertEquals("1", stored(publisher).getString("substatus"));
        assertTrue(run("nosubscribe", "tdcs_coordsubscriber", stored(subscriber)).isSuccess());
        assertEquals("0", stored(subscriber).getString("substatus"));
        // Unsubscribing returns both the subscriber and the publisher to 0.
        assertEquals("0", stored(publisher).getString("substatus"));
    }

    @Test
    void subscribeAndNosubscribeRefuseTheStatusAlreadyThere() {
        // Subscribing an already subscribed subscriber is refused, and unsubscribing one already
        // unsubscribed is refused as well.
        OperationResult subscribe = run("subscribe", "tdcs_coordsubscriber", subscriber("1"));
        assertFalse(subscribe.isSuccess());
        assertEquals("该订阅者已被订阅。", subscribe.getMessage());
        OperationResult nosubscribe = run("nosubscribe", "tdcs_coordsubscriber", subscriber("0"));
        assertFalse(nosubscribe.isSuccess());
        assertEquals("该订阅者已取消订阅。", nosubscribe.getMessage());
    }

    private static DynamicObject task(Object subscriber, Object... more) {
        Map<String, Object> content = new HashMap<>();
        content.put("recordId", 7L);
        content.put("chgcategoryId", 1L);
        // The message content is a base64-serialized map with recordId 7 and chgcategoryId 1.
        DynamicObject message = Store.put("tdcs_coordinationmsg", "msgcontent", SerializationUtils.serializeToBase64(content));
        // An audited, enabled task in status C with two earlier tries.
        DynamicObject task = Store.put("tdcs_coordinationtask", "status", "C", "enable", "1", "taskstatus", "C", "retrycount", 2,
                "coordsubscriber", subscriber, "coordinationmsg", message);
        // more is read in name/value pairs, each set on the task after it is stored.
        for (int i = 0; i < more.length; i += 2) {
            task.set((String) more[i], more[i + 1]);
        }
        return task;
    }

    private static DynamicObject consumer(Object... more) {
        // Audited, enabled, subscribed consumer pointing at the leave-message service and its
        // consumeMsg method.
        DynamicObject subscriber = Store.put("tdcs_coordsubscriber", "status", "C", "enable", "1", "substatus", "1",
                "consumerapp", Store.put("bos_devportal_bizapp", "number", "TDCS"), "consumercloud", Store.put("bos_devportal_bizcloud", "number", "TDC"),
                "consumerservice", "IReceiveUserLeaveMsgService", "consumermethod", "consumeMsg");
        for (int i = 0; i < more.length; i += 2) {
            subscriber.set((String) more[i], more[i + 1]);
        }
        // Overrides are applied before saving, and the stored copy is returned.
        return Store.save(subscriber)[0];
    }

    @Test
    void manualExecuteRunsTheTaskThroughItsConsumer() {
        DynamicObject task = task(consumer());
        OperationResult result = run("manualexecute", "tdcs_coordinationtask", task);
        assertTrue(result.isSuccess(), result.getMessage());
        // The run ends in status D and adds one to the retry count, 2 to 3.
        assertEquals("D", stored(task).getString("taskstatus"));
        assertEquals(3, stored(task).getInt("retrycount"));
        List<DynamicObject> logs = Store.load("tdcs_coordtasklog", null, null);
        assertEquals(1, logs.size());
        // One log row, of type B, holding the text the consumer reported: the change type is not a
        // departure.
        assertEquals("B", logs.get(0).getString("exectype"));
        assertEquals("变动类型不是离职", logs.get(0).getString("description"));
    }

    @Test
    void manualExecuteRefusals() {
        // A pending task at sequence 1 of group G, so a later task in G has an unrun predecessor.
        Store.put("tdcs_coordinationtask", "groupnum", "G", "groupseq", 1, "taskstatus", "A");
        // Seven tasks, each failing one check: bill status, task status D, no subscriber,
        // unaudited, disabled or unsubscribed subscriber, and an unrun predecessor.
        OperationResult result = run("manualexecute", "tdcs_coordinationtask", task(consumer(), "status", "A"),
                task(consumer(), "taskstatus", "D"), task(null), task(consumer("status", "A")), task(consumer("enable", "0")),
                task(consumer("substatus", "0")), task(consumer(), "groupnum", "G", "groupseq", 2));
        assertFalse(result.isSuccess());
        // One line per refused task in the order passed; the first two share the message that only
        // pending or failed tasks may run.
        assertEquals(String.join("\n", "任务状态仅为待执行或失败时，允许手动执行。", "任务状态仅为待执行或失败时，允许手动执行。",
                "校验失败，任务的订阅者不存在。", "校验失败，任务的订阅者不是已审核状态。", "校验失败，任务的订阅者已被禁用。",
                "校验失败，任务的订阅者未订阅。", "任务存在前置任务，请先执行前置任务。"), result.getMessage());
        // A refused run writes no task log.
        assertTrue(Store.load("tdcs_coordtasklog", null, null).isEmpty());
    }
}
