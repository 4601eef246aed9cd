/*
 * Exercises business helpers against the in-memory Store: activity schemes and tasks, the message
 * service, talent-file queries and field maps. Each block first puts the rows a helper reads, then
 * calls the helper and reads the Store back to check what it returned or wrote. Store is cleared
 * before each test, so rows from one test are not seen by the next. A second test checks which
 * role entries the committee work-experience query keeps at its date bounds.
 */
package kd.tdc.tdcs.bussiness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.tdc.tdcs.bussiness.actv.ActvGenerateExtService;
import kd.tdc.tdcs.bussiness.application.CommUserApplicationService;
import kd.tdc.tdcs.bussiness.application.FieldMapMangerApplicationService;
import kd.tdc.tdcs.bussiness.application.external.MessageService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentFileQueryHelper;

class PublicHelpersTest {
    /**
     * One day in milliseconds; the product is long because of the 1000L factor.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void helpersAnswerFromTheStore() {
        // workflow activities
        DynamicObject scheme = Store.put("hrcs_activityscheme", "entitynumber", "tdcs_commorguser");
        // The parameter row ties the scheme's key to activity 7, so asking for that scheme and
        // activity 7 must return exactly {sla=3}.
        Store.put("hrcs_actschemeparam", "actscheme", scheme.getPkValue(), "activity", 7L, "paramnumber", "sla", "paramvalue", "3");
        DynamicObject task = Store.put("hrcs_activitytask", "status", "open");
        Long taskId = (Long) task.getPkValue();

        // A fresh tdcs_commorguser object is enough to find the scheme, because the scheme row's
        // entitynumber matches that entity.
        assertEquals(scheme.getPkValue(), ActvGenerateExtService.getActivitySchemeFromWorkflow(Store.newObject("tdcs_commorguser")).getPkValue());
        assertEquals(Map.of("sla", "3"), ActvGenerateExtService.getActivitySchemeDomainParams((Long) scheme.getPkValue(), 7L));
        // Binding writes B-42 into the task's bindbiznum, and consent turns its status from open
        // to approved; both are read back from the stored task below.
        ActvGenerateExtService.updateTaskBindBillInfo(taskId, 42L, "B-42");
        assertTrue(ActvGenerateExtService.batchConsentTask(List.of(taskId), "ok").isSuccess());
        DynamicObject after = Store.loadOne("hrcs_activitytask", taskId);
        assertEquals("B-42", after.getString("bindbiznum"));
        assertEquals("approved", after.getString("status"));

        // message centre
        Store.put("hrpi_personuserrel", "person", 5L, "user", 50L);

        // The person-user row maps person 5 to user 50, so the message is addressed to user 50.
        // Its content URL carries the form id and the bill key 42.
        new MessageService().sendTemplateMessageWithPersonId(42L, 5L, "tdcs_commorguser", "tpl");

        DynamicObject message = Store.load("wf_msg_message", null, null).get(0);
        assertEquals(List.of(50L), message.get("userids"));
        assertTrue(message.getString("contenturl").endsWith("formId=tdcs_commorguser&formPkId=42"));
        // Retracting only flags the stored message, so it can still be loaded and its retracted
        // field read.
        MessageService.retractMessage((Long) message.getPkValue());
        assertTrue(Store.loadOne("wf_msg_message", message.getPkValue()).getBoolean("retracted"));

        // talent files
        DynamicObject person = Store.put("hrpi_person", "name", "Li");
        DynamicObject employee = Store.put("hrpi_employee");
        DynamicObject org = Store.put("bos_org");
        DynamicObject file = Store.put("tdcs_talentfile", "person", person, "employee", employee, "org", org,
                "iscurrentversion", true, "datastatus", "1");

        // getFileInfo returns a map whose person entry holds the person's key rather than the
        // object.
        assertEquals(person.getPkValue(), TalentFileQueryHelper.getFileInfo((Long) file.getPkValue()).get("person"));
        Map<String, Object> byEmployee = TalentFileQueryHelper.getFileInfoByEmpId((Long) employee.getPkValue(), (Long) org.getPkValue());
        assertEquals(file.getPkValue(), byEmployee.get("id"));
        // The same employee with org 1, which is not the stored org, yields an empty map, so both
        // employee and org must match.
        assertTrue(TalentFileQueryHelper.getFileInfoByEmpId((Long) employee.getPkValue(), 1L).isEmpty());

        // field maps
        DynamicObject map = Store.newObject("tdcs_filemapmanager");
        // The file map has one entry row naming the source and target entities, and each sub-row
        // maps one source field to one target field.
        DynamicObject table = map.getDynamicObjectCollection("entryentity").addNew();
        table.set("sourceentity", Store.put("bos_entityobject", "number", "hrpi_person"));
        table.set("targetentity", Store.put("bos_entityobject", "number", "tdcs_commorguser"));
        // The third pair names nofield, which the source does not have, so the target's phonenum
        // is still read as an empty string after the copy.
        for (String[] pair : new String[][]{{"name", "name"}, {"number", "number"}, {"nofield", "phonenum"}}) {
            DynamicObject row = table.getDynamicObjectCollection("subentryentity").addNew();
            row.set("sourcefield", pair[0]);
            row.set("targetfield", pair[1]);
        }
        Store.save(map);
        DynamicObject source = Store.newObject("hrpi_person");
        source.set("name", "Li");
        source.set("number", "P1");
        DynamicObject target = Store.newObject("tdcs_commorguser");

        FieldMapMangerApplicationService.getInstance().copyByFieldMap(source, target, (Long) map.getPkValue());

        assertEquals("Li", target.getString("name"));
        assertEquals("P1", target.getString("number"));
        assertEquals("", target.getString("phonenum"));
    }

    @Test
    void workExperienceKeepsRolesStartingOnEitherBound() {
        // Start is day 100 and end is day 200 from the epoch. Roles start on day 100, day 150 and
        // day 200, and all three come back, so both bounds are inclusive.
        Date start = new Date(100 * DAY);
        Date end = new Date(200 * DAY);
        DynamicObject comm = Store.put("tdcs_commorg", "name", "Board");
        DynamicObject member = Store.newObject("tdcs_commorguser");
        member.set("person", 5L);
        member.set("comm", comm);
        member.set("userstatus", "1");
        member.set("iscurrentversion", true);
        for (Date effect : new Date[]{start, new Date(150 * DAY), end}) {
            member.getDynamicObjectCollection("roleentry").addNew().set("roleeffectdate", effect);
        }
        Store.save(member);

        // 5 is the value stored in the member's person field; each returned map carries the
        // committee name under commOrgName.
        List<Map<String, Object>> roles = ServiceFactory.getServiceNoNeedRegister(CommUserApplicationService.class)
                .queryCommUserWorkExpByEmployeeIdAndEffectDate(5L, start, end);

        assertEquals(3, roles.size());
        assertEquals("Board", roles.get(0).get("commOrgName"));
    }
}
