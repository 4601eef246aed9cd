/*
 * Tests the three coordination consumers: the leave receiver, the tenure relational config update
 * and the business message saver. Each one writes its result onto the task, the task log, the
 * membership rows and the message-centre row. Tasks are passed in through the call map from call.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.tdc.tdcs.mservice.api.IReceiveUserLeaveMsgService;
import kd.tdc.tdcs.mservice.api.ITDCSBizMsgConsumerService;
import kd.tdc.tdcs.mservice.api.ITenureRelationalService;

/** J38: the coordination consumers report their result on the task and its log. */
class CoordinationConsumersTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void consumersCallBackTheirResult() {
        // The task starts at status "B" and points at the message and subscriber. The message
        // content names change record 601 with category 1180.
        DynamicObject subscriber = Coordination.subscriber("IReceiveUserLeaveMsgService", "consumeMsg");
        Coordination.leavingEmployee(601L);
        DynamicObject msg = Store.put("tdcs_coordinationmsg", "msgsubno", "P1", "msgcontent", Coordination.content(601L, 1180L));
        DynamicObject task = Store.put("tdcs_coordinationtask", "coordinationmsg", msg, "coordsubscriber", subscriber, "taskstatus", "B");

        // After the leave is consumed, the test expects the member status to be "0" and the task
        // status to be "D".
        ServiceFactory.getService(IReceiveUserLeaveMsgService.class).consumeMsg(msg, call(task));
        assertEquals("0", Coordination.memberStatus());
        assertEquals("D", Store.loadOne("tdcs_coordinationtask", task.getPkValue()).getString("taskstatus"));

        // With a null category id, the relational service marks the task "E". The log at index 1
        // holds its text, because the leave consumer wrote the log at index 0.
        msg.set("msgcontent", Coordination.content(602L, null));
        ServiceFactory.getService(ITenureRelationalService.class).updateRelationalConfig(msg, call(task));
        assertEquals("E", Store.loadOne("tdcs_coordinationtask", task.getPkValue()).getString("taskstatus"));
        assertEquals("变动类型ID为空", Store.load("tdcs_coordtasklog", null, null).get(1).getString("description"));

        // The same message object is saved twice. The counts go from one to two, so only one new
        // message and one new task appear, and the message-centre row ends with handlestatus "1".
        DynamicObject center = Store.put("hrcs_msgcenter", "number", "MC1");
        DynamicObject log = Store.newObject("tdcs_coordinationmsg");
        log.set("msgcenterbo", center.getPkValue());
        log.set("msgsubno", "P1");
        log.set("msgcontent", Coordination.content(603L, 1L));
        ITDCSBizMsgConsumerService consumer = ServiceFactory.getService(ITDCSBizMsgConsumerService.class);
        consumer.consumerSaveMsg(log);
        consumer.consumerSaveMsg(log);
        assertEquals(2, Coordination.rows("tdcs_coordinationmsg").size());
        assertEquals(2, Coordination.rows("tdcs_coordinationtask").size());
        assertEquals("1", Store.loadOne("hrcs_msgcenter", center.getPkValue()).getString("handlestatus"));
    }

    @Test
    void quitLeavesMembersWhoHaveAlreadyLeftAlone() {
        DynamicObject subscriber = Coordination.subscriber("IReceiveUserLeaveMsgService", "consumeMsg");
        DynamicObject emp = Coordination.leavingEmployee(611L);
        Date longAgo = new Date(0);
        // One row has already left, with status "00" and a quit date at the epoch. The other row
        // is active.
        DynamicObject left = Store.put("tdcs_commorguser", "person", emp, "userstatus", "00", "quitdate", longAgo,
                "iscurrentversion", true, "datastatus", "1");
        DynamicObject active = Store.put("tdcs_commorguser", "person", emp, "userstatus", "1",
                "iscurrentversion", true, "datastatus", "1");
        DynamicObject msg = Store.put("tdcs_coordinationmsg", "msgsubno", "P1", "msgcontent", Coordination.content(611L, 1180L));
        DynamicObject task = Store.put("tdcs_coordinationtask", "coordinationmsg", msg, "coordsubscriber", subscriber, "taskstatus", "B");

        ServiceFactory.getService(IReceiveUserLeaveMsgService.class).consumeMsg(msg, call(task));

        // The active row becomes "00", the earlier quit date is kept, and the row count goes from
        // two to three.
        assertEquals("00", Store.loadOne("tdcs_commorguser", active.getPkValue()).getString("userstatus"));
        assertEquals(longAgo, Store.loadOne("tdcs_commorguser", left.getPkValue()).getDate("quitdate"));
        assertEquals(3, Coordination.rows("tdcs_commorguser").size());
    }

    private static Map<String, Object> call(DynamicObject task) {
        // The map carries the task id, exec type "B" and the current time as start date.
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", task.getPkValue());
        map.put("execType", "B");
        map.put("startDate", new Date());
        return map;
    }
}
