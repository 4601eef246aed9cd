/*
 * Runs CommOrgUserTask once over three committee members and one certification group, then checks
 * each member's status, role expiry and version rows, and the group's entries. The status strings
 * are compared exactly as stored. The test only asserts what the task produced, not how it got
 * there.
 */
package kd.tdc.tdcs.bussiness.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class CommOrgUserTaskTest {
    /**
     * One day in milliseconds, used to place join and quit dates around now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeEach
    void clear() {
        Store.clear();
    }

    /**
     * The first save assigns the key; boid is then set to that key and the member is saved again,
     * so the row is its own boid head. The second save's result is returned.
     */
    private static DynamicObject member(DynamicObject comm, String status, Date joinDate, Date quitDate) {
        DynamicObject member = Store.newObject("tdcs_commorguser");
        member.set("name", status);
        member.set("comm", comm);
        member.set("userstatus", status);
        member.set("joindate", joinDate);
        member.set("quitdate", quitDate);
        member.set("iscurrentversion", true);
        member.set("datastatus", "1");
        // One role row takes effect on the join date; the leaving member's role later gets its
        // expiry date set.
        member.getDynamicObjectCollection("roleentry").addNew().set("roleeffectdate", joinDate);
        Store.save(member);
        member.set("boid", member.getPkValue());
        return Store.save(member)[0];
    }

    @Test
    void membersJoinAndExitOnTheirDatesAndLeaveTheirGroups() {
        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        DynamicObject comm = Store.newObject("tdcs_commorg");
        comm.set("name", "Board");
        Store.save(comm);
        // joining has status 10 and joined yesterday, and ends with status 1. leaving quit
        // yesterday and ends with status 0. staying quits in nine days and keeps status 1.
        DynamicObject joining = member(comm, "10", yesterday, null);
        DynamicObject leaving = member(comm, "1", new Date(System.currentTimeMillis() - 9 * DAY), yesterday);
        DynamicObject staying = member(comm, "1", yesterday, new Date(System.currentTimeMillis() + 9 * DAY));
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        group.set("commorg", comm);
        // Both group entries point at their member's key with status 1, and total starts at 2 to
        // match the two entries.
        for (DynamicObject member : new DynamicObject[]{leaving, staying}) {
            DynamicObject row = group.getDynamicObjectCollection("certcentry").addNew();
            row.set("ctteeper", member.getPkValue());
            row.set("userstatus", "1");
        }
        group.set("total", 2);
        Store.save(group);

        new CommOrgUserTask().execute(RequestContext.get(), new HashMap<>());

        assertEquals("1", Store.loadOne("tdcs_commorguser", joining.getPkValue()).getString("userstatus"));
        DynamicObject left = Store.loadOne("tdcs_commorguser", leaving.getPkValue());
        assertEquals("0", left.getString("userstatus"));
        assertEquals(yesterday, left.getDynamicObjectCollection("roleentry").get(0).getDate("roleexpiredate"));
        // After the run two rows share leaving's boid. The one whose key differs from leaving's is
        // not the current version.
        List<DynamicObject> versions = Store.load("tdcs_commorguser", new QFilter[]{new QFilter("boid", "=", leaving.getPkValue())}, null);
        assertEquals(2, versions.size());
        assertFalse(versions.stream().filter(v -> !v.getPkValue().equals(leaving.getPkValue())).findFirst().get().getBoolean("iscurrentversion"));
        assertEquals("1", Store.loadOne("tdcs_commorguser", staying.getPkValue()).getString("userstatus"));
        DynamicObject savedGroup = Store.loadOne("tdcs_certificationgroup", group.getPkValue());
        assertEquals("0", savedGroup.getDynamicObjectCollection("certcentry").get(0).getString("userstatus"));
        assertEquals("1", savedGroup.getDynamicObjectCollection("certcentry").get(1).getString("userstatus"));
        // Only leaving's entry drops to status 0, and total falls from 2 to 1.
        assertEquals(1, savedGroup.getInt("total"));
    }
}
