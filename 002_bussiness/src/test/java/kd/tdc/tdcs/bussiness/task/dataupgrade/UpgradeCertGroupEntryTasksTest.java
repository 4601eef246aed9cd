/*
 * Runs the user-info upgrade task and then the unique-key task over one certification group with
 * an employee member and an external member. It then checks the person, name, number and unique
 * key written into each entry. For the employee the number comes from the linked person, P9. For
 * the external member it comes from the member row itself, X1.
 */
package kd.tdc.tdcs.bussiness.task.dataupgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;

class UpgradeCertGroupEntryTasksTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    @Test
    void entriesGetPersonNameNumberAndUniqueKey() {
        DynamicObject person = Store.put("hrpi_person", "name", "Zhao", "number", "P9");
        // The employee's person field holds this depemp row, and the depemp points on to the
        // person named Zhao with number P9.
        DynamicObject depemp = Store.newObject("hrpi_depemp");
        depemp.set("person", person);
        Store.save(depemp);
        DynamicObject employee = Store.put("tdcs_commorguser", "name", "Zhao", "isemp", "1");
        employee.set("person", depemp);
        Store.save(employee);
        // The external member has isemp 0 and carries its own number X1 and phone 138.
        DynamicObject external = Store.put("tdcs_commorguser", "name", "Qian", "number", "X1", "phonenum", "138", "isemp", "0");
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        // Each entry references its member and copies the member's isemp value.
        for (DynamicObject member : new DynamicObject[]{employee, external}) {
            DynamicObject row = group.getDynamicObjectCollection("certcentry").addNew();
            row.set("ctteeper", member);
            row.set("isemp", member.getString("isemp"));
        }
        Store.save(group);

        new UpgradeCertGroupEntryUserInfoTask().execute(RequestContext.get(), new HashMap<>());
        new UpgradeCertGroupEntryUniqueKeyTask().execute(RequestContext.get(), new HashMap<>());

        DynamicObjectCollection rows = Store.loadOne("tdcs_certificationgroup", group.getPkValue()).getDynamicObjectCollection("certcentry");
        assertEquals(depemp.getPkValue(), rows.get(0).getDynamicObject("person").getPkValue());
        assertEquals("Zhao", rows.get(0).getString("membername"));
        assertEquals("P9", rows.get(0).getString("membernumber"));
        // Keys are name and a second value joined by a semicolon. It is P9 for the employee but
        // the phone 138 for the external member, not X1.
        assertEquals("Zhao;P9", rows.get(0).getString("uniquekey"));
        assertEquals("X1", rows.get(1).getString("membernumber"));
        assertEquals("Qian;138", rows.get(1).getString("uniquekey"));
    }
}
