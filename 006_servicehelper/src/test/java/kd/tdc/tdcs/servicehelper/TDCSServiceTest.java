/*
 * Tests ITDCSService queries against stored committee, role, member, certification group and
 * process record rows. One employee member and one non-employee guest share a committee and a role
 * in a certification group. The results are checked for grouping, splitting and order.
 */
package kd.tdc.tdcs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.tdc.tdcs.mservice.api.ITDCSService;

/** J33: committee and certification-group queries, work records. */
class TDCSServiceTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void answersFromStoredRows() {
        // User u1 is linked to the employee through hrpi_personuserrel. U2 is linked only as the
        // guest's bosuser.
        DynamicObject user = Store.put("bos_user", "name", "u1");
        DynamicObject emp = Store.put("hrpi_employee", "name", "e1");
        Store.put("hrpi_personuserrel", "employee", emp, "user", user);
        DynamicObject outsider = Store.put("bos_user", "name", "u2");
        DynamicObject comm = Store.put("tdcs_commorg", "name", "Tech committee");
        DynamicObject role = Store.put("tdcs_commorgrole", "name", "Chair", "number", "R1");
        DynamicObject member = Store.put("tdcs_commorguser", "comm", comm, "person", emp, "isemp", "1", "iscurrentversion", "1", "userstatus", "1");
        DynamicObject guest = Store.put("tdcs_commorguser", "comm", comm, "isemp", "0", "bosuser", outsider, "iscurrentversion", "1");
        // The role row is added after the member is first stored, so the member is saved again to
        // keep the entry.
        DynamicObject roleRow = member.getDynamicObjectCollection("roleentry").addNew();
        roleRow.set("commrole", role);
        roleRow.set("roleeffectdate", new Date(0));
        Store.save(member);
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        // Both members get source "0" and the same role, so the role grouping yields one role with
        // two users.
        for (DynamicObject ctteeper : new DynamicObject[]{member, guest}) {
            DynamicObject row = group.getDynamicObjectCollection("certcentry").addNew();
            row.set("ctteeper", ctteeper);
            row.set("source", "0");
            row.getDynamicObjectCollection("certmbrrole").addNew().set("fbasedataid", role);
        }
        Store.save(group);
        // The records are made in the order B then A, but A has the earlier createtime. The test
        // expects A first.
        Store.put("tdcs_cerprocessrecord", "employee", 7L, "cerresult", "B", "createtime", new Date(2000));
        Store.put("tdcs_cerprocessrecord", "employee", 7L, "cerresult", "A", "createtime", new Date(1000));

        ITDCSService service = ServiceFactory.getService(ITDCSService.class);
        long groupId = Rows.id(group);
        DynamicObjectCollection members = service.getCertificationGroupMember(groupId);
        assertEquals(2, members.size());
        List<Map<String, Object>> roles = service.getCertGroupRoleMember(groupId);
        assertEquals(1, roles.size());
        assertEquals("Chair", roles.get(0).get("name"));
        assertEquals(2, ((List<?>) roles.get(0).get("user")).size());
        // The members split under the keys "emp" and "noEMp", spelled as the service returns them.
        Map<String, List<Long>> commMembers = service.getCommOrgMember(Rows.id(comm));
        assertEquals(List.of(Rows.id(member)), commMembers.get("emp"));
        assertEquals(List.of(Rows.id(guest)), commMembers.get("noEMp"));
        // The user ids come back as outsider then u1, matching the guest row and the employee's
        // linked user.
        assertEquals(List.of(Rows.id(outsider), Rows.id(user)), service.getCertGroupUserById(groupId));
        List<Map<String, Object>> records = service.queryByEmpIdOrderByMs(7L);
        assertEquals("A", records.get(0).get("cerresult"));
        assertEquals("B", records.get(1).get("cerresult"));
        List<Map<String, Object>> work = service.getPersonCommWorkRecord(Rows.id(emp));
        assertEquals(1, work.size());
        assertEquals("Tech committee", work.get(0).get("commName"));
        assertEquals("Chair", ((List<Map<String, Object>>) work.get(0).get("roleEntry")).get(0).get("roleName"));
    }
}
