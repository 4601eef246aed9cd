/*
 * Follows a coordination message from publishing to its consumer. It first publishes through
 * TDCProducerServiceHelper, then stores a pending message and runs CoordinationCornTask. It checks
 * the member, message, task and log rows that each path writes.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.tdc.tdcs.bussiness.servicehelper.TDCProducerServiceHelper;
import kd.tdc.tdcs.bussiness.task.coordination.CoordinationCornTask;

/** J16: publishing creates and runs a task whose consumer is reached through DispatchServiceHelper; the scheduled task does the same for stored messages. */
class CoordinationTaskTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void publishedAndScheduledMessagesRunTheirConsumer() {
        Coordination.subscriber("IReceiveUserLeaveMsgService", "consumeMsg");
        Coordination.leavingEmployee(501L);
        Map<String, Object> action = new HashMap<>();
        action.put("msgPubNo", "P1");
        action.put("msgNumber", "M1");
        action.put("msgstatus", "B");
        action.put("params", Coordination.content(501L, 1020L));
        // Publishing uses pub number "P1", which matches the subscriber, and msgstatus "B".
        // Afterwards the test expects the message to be "A", the task "D", and the first log to
        // have exectype "A".
        TDCProducerServiceHelper.publishEvent(action);

        assertEquals("0", Coordination.memberStatus());
        assertEquals("A", Coordination.rows("tdcs_coordinationmsg").get(0).getString("msgstatus"));
        assertEquals("D", Coordination.rows("tdcs_coordinationtask").get(0).getString("taskstatus"));
        DynamicObject log = Coordination.rows("tdcs_coordtasklog").get(0);
        assertEquals("专委会成员退出成功。", log.getString("description"));
        assertEquals("A", log.getString("exectype"));

        // Category 1 is not a leave. The scheduled task still ends at "D" with retrycount 1, and
        // the second log reports the wrong change type.
        Store.put("tdcs_coordinationmsg", "number", "M2", "msgstatus", "B", "msgsubno", "P1", "msgcontent", Coordination.content(502L, 1L));
        new CoordinationCornTask().execute(RequestContext.get(), new HashMap<>());
        // Sorting by createtime and then matching on the message number through the reference
        // finds the scheduled task among the two.
        List<DynamicObject> tasks = Store.load("tdcs_coordinationtask", null, "createtime");
        assertEquals(2, tasks.size());
        DynamicObject scheduled = tasks.stream().filter(t -> "M2".equals(t.getString("coordinationmsg.number"))).findFirst().get();
        assertEquals("D", scheduled.getString("taskstatus"));
        assertEquals(1, scheduled.getInt("retrycount"));
        assertEquals("变动类型不是离职", Store.load("tdcs_coordtasklog", null, null).get(1).getString("description"));
    }
}
