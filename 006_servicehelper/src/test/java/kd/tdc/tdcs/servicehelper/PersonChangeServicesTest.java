/*
 * Checks that a person's new name and number reach every stored copy, and that syncing data status
 * works. Each change is written as a change record on hrpi_person whose rows hold a change mode,
 * the version before and the id after. Its id is passed to the update services, and assertCopies
 * reads the first row of each copy entity.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.host.Store;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;
import kd.tdc.tdcs.mservice.api.ITDCSSysDataStatusService;
import kd.tdc.tdcs.mservice.api.IUpdateNameService;
import kd.tdc.tdcs.mservice.api.IUpdateNumberService;

/** J37: data status, and a person's new name and number reaching talent files, members, certification rows, reserve talents. */
class PersonChangeServicesTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void newNameAndNumberReachEveryCopy() {
        // The three person versions are Li/A1, then Lee/A1, then Lee/A2. The copies point at
        // person, or at emp for members, and still hold Li/A1.
        DynamicObject before = Store.put("hrpi_person", "name", "Li", "number", "A1");
        DynamicObject person = Store.put("hrpi_person", "name", "Lee", "number", "A1");
        DynamicObject next = Store.put("hrpi_person", "name", "Lee", "number", "A2");
        DynamicObject emp = Store.put("hrpi_employee", "person", person);
        Store.put("tdcs_talentfile", "person", person, "name", "Li", "number", "A1");
        Store.put("tdcs_reservetalent", "person", person, "name", "Li", "number", "A1");
        Store.put("tdcs_commorguser", "person", emp, "name", "Li", "number", "A1");
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        DynamicObject member = group.getDynamicObjectCollection("certcentry").addNew();
        member.set("person", emp);
        member.set("membername", "Li");
        member.set("membernumber", "A1");
        Store.save(group);

        // The single row goes from before to person, so the name Lee reaches every copy.
        long nameChange = change(new Object[]{"1", before, person});
        assertTrue(ServiceFactory.getService(IUpdateNameService.class).handleMessage(nameChange).getSuccess());
        assertCopies("name", "membername", "Lee");
        // The number change has two rows: mode "1" from person to itself, and mode "0" from person
        // to next. The test expects A2.
        long numberChange = change(new Object[]{"1", person, person}, new Object[]{"0", person, next});
        assertTrue(ServiceFactory.getService(IUpdateNumberService.class).handleMessage(numberChange).getSuccess());
        assertCopies("number", "membernumber", "A2");

        // This second talent file has datastatus "0" and bsed at the epoch. After synByBo for the
        // entity, exactly one of the two talent files has datastatus "1".
        Store.put("tdcs_talentfile", "datastatus", "0", "bsed", new Date(0));
        HisSyncStatusParamBo bo = new HisSyncStatusParamBo();
        bo.setEntityNumber("tdcs_talentfile");
        ServiceFactory.getService(ITDCSSysDataStatusService.class).synByBo(bo);
        assertEquals(1, Store.load("tdcs_talentfile", null, null).stream().filter(f -> "1".equals(f.getString("datastatus"))).count());
    }

    @Test
    void nameChangeWithAPersonNotFoundIsNoChange() {
        DynamicObject person = Store.put("hrpi_person", "name", "Lee", "number", "A1");
        // The 987 row is never saved, so the change refers to a person that cannot be loaded. The
        // test expects a failure saying the name did not change.
        DynamicObject gone = Store.newObject("hrpi_person");
        gone.setPkValue(987L);

        ApiResult result = ServiceFactory.getService(IUpdateNameService.class).handleMessage(change(new Object[]{"1", gone, person}));

        assertFalse(result.getSuccess());
        assertEquals("姓名未变更，不需要更新。", result.getMessage());
    }

    /** a change record with rows {chgmode, vidbefore person, idafter person} on hrpi_person */
    private static long change(Object[]... rows) {
        // Each argument array gives one entry row, using the pk of its before and after persons.
        // Rows.id casts the saved record's pk to Long.
        DynamicObject record = Store.newObject("hpfs_chgrecord");
        for (Object[] row : rows) {
            DynamicObject entry = record.getDynamicObjectCollection("entryentity").addNew();
            entry.set("entity", "hrpi_person");
            entry.set("chgmode", row[0]);
            entry.set("vidbefore", ((DynamicObject) row[1]).getPkValue());
            entry.set("idafter", ((DynamicObject) row[2]).getPkValue());
        }
        return Rows.id(Store.save(record)[0]);
    }

    private void assertCopies(String field, String memberField, String value) {
        for (String entity : List.of("tdcs_talentfile", "tdcs_reservetalent", "tdcs_commorguser")) {
            // The entity name doubles as the assertion message, so a failure shows which copy kept
            // the old value.
            assertEquals(value, Store.load(entity, null, null).get(0).getString(field), entity);
        }
        DynamicObject group = Store.load("tdcs_certificationgroup", null, null).get(0);
        assertEquals(value, group.getDynamicObjectCollection("certcentry").get(0).getString(memberField));
    }
}
