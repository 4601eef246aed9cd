/*
 * Exercises the committee, member and role operations against an in-memory store. setUp seeds an
 * enabled frame, two committee types, a committee started 30 days ago and a role named Chair. The
 * builders assemble unsaved committees and members that each test bends to hit one rule.
 * Successful saves are checked by reloading the row, and refusals by the messages and by the rows
 * left in the store.
 */
package kd.tdc.tdcs.opplugin.web.commorg;

import static kd.tdc.tdcs.opplugin.Ops.ago;
import static kd.tdc.tdcs.opplugin.Ops.run;
import static kd.tdc.tdcs.opplugin.Ops.stored;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

class CommOrgOpsTest {
    private DynamicObject frame;
    private DynamicObject topType;
    private DynamicObject subType;
    private DynamicObject comm;
    private DynamicObject role;

    @BeforeEach
    void setUp() {
        Store.clear();
        // Enabled frame used by committees that should pass the frame check.
        frame = Store.put("tdcs_commframe", "enable", "1");
        // Index 1 and 2 types: topType needs no parent committee in the passing case, subType is
        // used where the parent rule is expected to fire.
        topType = Store.put("tdcs_commorgtype", "index", 1);
        subType = Store.put("tdcs_commorgtype", "index", 2);
        // Member saves refer to this committee, whose start 30 days back bounds role start dates.
        comm = Store.put("tdcs_commorg", "bsed", ago(30));
        role = Store.put("tdcs_commorgrole", "name", "Chair");
    }

    /**
     * Registered 10 days back and effective 5 days back, so the effective date is valid unless a
     * test moves it.
     */
    private DynamicObject committee(DynamicObject type, DynamicObject commFrame, boolean withJobScheme) {
        DynamicObject committee = Store.newObject("tdcs_commorg");
        committee.set("commorgtype", type);
        committee.set("commframe", commFrame);
        committee.set("registerdate", ago(10));
        committee.set("bsed", ago(5));
        if (withJobScheme) {
            // One job scheme row is enough to pass the rule that the range is not empty.
            committee.getDynamicObjectCollection("jobscmentry").addNew();
        }
        return committee;
    }

    @Test
    void committeeSaveStoresAValidCommittee() {
        DynamicObject committee = committee(topType, frame, true);
        OperationResult result = run("save", "tdcs_commorg", committee);
        assertTrue(result.isSuccess(), result.getMessage());
        assertNotNull(stored(committee));
    }

    @Test
    void committeeSaveRefusals() {
        DynamicObject first = committee(subType, null, false);
        // Effective 20 days back but registered 10 days back, so effective precedes establishment.
        first.set("bsed", ago(20));
        DynamicObject second = committee(topType, Store.put("tdcs_commframe", "enable", "0"), true);
        // The parent starts 2 days back, later than this committee's 5 days, giving the parent
        // earliest-date refusal.
        second.getDynamicObjectCollection("parentcomm").addNew().set("fbasedataid", Store.put("tdcs_commorg", "bsed", ago(2)));
        OperationResult result = run("save", "tdcs_commorg", first, second);
        assertFalse(result.isSuccess());
        for (String message : new String[]{"管理职位体系范围不可为空", "生效日期不能早于成立日期", "请按要求填写“上级专委会组织”"}) {
            assertTrue(result.getMessage().contains(message), message);
        }
        // Splitting on the phrase gives pieces one more than its count; it must occur twice, as
        // neither committee has an enabled frame.
        assertEquals(2, result.getMessage().split("所属架构的状态发生变化").length - 1);
        assertTrue(result.getMessage().contains("生效日期不能早于上级专委会的最早生效日期"));
        // With every type removed, the committee's type reference no longer resolves, so the save
        // reports an empty type.
        Store.delete("tdcs_commorgtype", null);
        assertTrue(run("save", "tdcs_commorg", committee(topType, frame, true)).getMessage().contains("专委会组织类型为空"));
        // Only comm and the parent put directly into the store remain; no refused committee was
        // saved.
        assertEquals(2, Store.load("tdcs_commorg", null, null).size());
    }

    /**
     * roles is read in triples (is-main flag, effective date, expiry date), one role row per
     * triple, all using the Chair role.
     */
    private DynamicObject member(String isEmp, Object person, Object... roles) {
        DynamicObject member = Store.newObject("tdcs_commorguser");
        member.set("comm", comm);
        member.set("isemp", isEmp);
        member.set("person", person);
        member.set("name", "Li");
        member.set("phonenum", "139");
        for (int i = 0; i < roles.length; i += 3) {
            DynamicObject roleRow = member.getDynamicObjectCollection("roleentry").addNew();
            roleRow.set("commrole", role);
            roleRow.set("ismain", roles[i]);
            roleRow.set("roleeffectdate", roles[i + 1]);
            roleRow.set("roleexpiredate", roles[i + 2]);
        }
        return member;
    }

    private DynamicObject employee() {
        // An employee record linked to person Wang, number E01, for members marked as employees.
        return Store.put("hrpi_depemp", "person", Store.put("hrpi_person", "name", "Wang", "number", "E01"));
    }

    @Test
    void memberSaveDerivesStatusDatesAndIdentity() {
        // Employee with a main role from 3 days back and a second role from 1 day back, both
        // open-ended.
        DynamicObject member = member("1", employee(), "1", ago(3), null, "0", ago(1), null);
        OperationResult result = run("save", "tdcs_commorguser", member);
        assertTrue(result.isSuccess(), result.getMessage());
        DynamicObject saved = stored(member);
        assertEquals("1", saved.getString("userstatus"));
        // Join date and effective start both take the earliest role start, 3 days back.
        assertEquals(ago(3), saved.getDate("joindate"));
        assertEquals(ago(3), saved.getDate("bsed"));
        assertNull(saved.getDate("quitdate"));
        assertEquals("Wang", saved.getString("name"));
        // Name and number come from the linked person and replace the name Li given on the member.
        assertEquals("E01", saved.getString("number"));
        // The phone number typed for an employee member is cleared on save.
        assertNull(saved.getString("phonenum"));
    }

    @Test
    void memberSaveAfterTheLastRoleEndsExitsTheMember() {
        // Non-employee whose only role ran from 9 days back to 1 day back.
        DynamicObject member = member("0", null, "1", ago(9), ago(1));
        assertTrue(run("save", "tdcs_commorguser", member).isSuccess());
        DynamicObject saved = stored(member);
        assertEquals("0", saved.getString("userstatus"));
        // The quit date is the last role's expiry, and an end date is set on the record.
        assertEquals(ago(1), saved.getDate("quitdate"));
        assertNotNull(saved.getDate("brled"));
    }

    @Test
    void memberSaveRefusesDuplicates() {
        DynamicObject person = employee();
        // One active current non-employee named Li with phone 139 and one active current employee
        // are stored first.
        for (DynamicObject existing : new DynamicObject[]{member("0", null), member("1", person)}) {
            existing.set("userstatus", "1");
            existing.set("iscurrentversion", true);
            Store.save(existing);
        }
        // A second Li with phone 139, the same employee again, and an employee member without a
        // person each break a different rule.
        OperationResult result = run("save", "tdcs_commorguser", member("0", null, "1", ago(1), null),
                member("1", person, "1", ago(1), null), member("1", null, "1", ago(1), null));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("姓名和手机号码与Li重复"), result.getMessage());
        assertTrue(result.getMessage().contains("不可重复添加成员"));
        assertTrue(result.getMessage().contains("请按要求填写“人员”"));
        // Nothing from the refused batch is stored; only the two seeded members remain.
        assertEquals(2, Store.load("tdcs_commorguser", null, null).size());
    }

    @Test
    void memberSaveRefusesWithoutExactlyOneMainRole() {
        // No roles, one role that is not main, and two main roles: each member yields one error,
        // three in all.
        OperationResult result = run("save", "tdcs_commorguser", member("0", null),
                member("0", null, "0", ago(1), null), member("0", null, "1", ago(2), null, "1", ago(1), null));
        assertEquals(3, result.getAllErrorOrValidateInfo().size(), result.getMessage());
        assertTrue(result.getMessage().contains("请至少为成员分配一个角色"));
        assertTrue(result.getMessage().contains("请为成员分配一个主角色"));
        assertTrue(result.getMessage().contains("只可有一个主角色"));
    }

    @Test
    void memberSaveRefusesRoleDatesOutOfOrder() {
        // Expiry 3 days back before a start 2 days back; a start 40 days back, before the
        // committee's 30; and a gap from 8 days back to 4 between two roles.
        OperationResult result = run("save", "tdcs_commorguser", member("0", null, "1", ago(2), ago(3)),
                member("0", null, "1", ago(40), null), member("0", null, "1", ago(9), ago(8), "0", ago(4), null));
        assertEquals(3, result.getAllErrorOrValidateInfo().size(), result.getMessage());
        assertTrue(result.getMessage().contains("“Chair”角色的失效日期必须大于等于生效日期"));
        assertTrue(result.getMessage().contains("“Chair”角色生效日期不可早于专委会生效日期"));
        assertTrue(result.getMessage().contains("各角色的生效期之间不可出现断档"));
    }

    @Test
    void roleSaveSetsPrincipalFromRoleType() {
        DynamicObject masterType = Store.newObject("tdcs_roletype");
        // The role type with key 1010 is expected to make its role principal.
        masterType.setPkValue(1010L);
        Store.save(masterType);
        DynamicObject master = Store.put("tdcs_commorgrole", "roletype", masterType);
        // Marked principal on input, but its type is not 1010, so the save must reset it to 0.
        DynamicObject other = Store.put("tdcs_commorgrole", "roletype", Store.put("tdcs_roletype"), "isprincipal", "1");
        assertTrue(run("save", "tdcs_commorgrole", master, other).isSuccess());
        assertEquals("1", stored(master).getString("isprincipal"));
        assertEquals("0", stored(other).getString("isprincipal"));
    }

    @Test
    void roleDeleteRefusesARoleMembersHold() {
        // A stored member holds the Chair role, so Chair is in use.
        Store.save(member("0", null, "1", ago(1), null));
        DynamicObject unused = Store.put("tdcs_commorgrole", "name", "Unused");
        OperationResult result = run("delete", "tdcs_commorgrole", role, unused);
        assertFalse(result.isSuccess());
        // The refusal names the member entity holding the role.
        assertTrue(result.getMessage().contains("tdcs_commorguser"), result.getMessage());
        assertNotNull(Store.loadOne("tdcs_commorgrole", role.getPkValue()));
        // The refusal is per role: the unused role is still deleted while Chair stays.
        assertNull(Store.loadOne("tdcs_commorgrole", unused.getPkValue()));
        assertTrue(Store.exists("tdcs_commorguser", new QFilter[]{new QFilter("roleentry.commrole", "=", role.getPkValue())}));
    }
}
