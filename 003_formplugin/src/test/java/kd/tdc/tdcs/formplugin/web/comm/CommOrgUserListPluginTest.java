/*
 * Covers the member list plug-in. The test checks that roles are combined into one text column,
 * that the plug-in fills the role column of an exported workbook, and that the exit dialog
 * deactivates members. Exit sets the quit date, expires every role entry, keeps a non-current
 * version, writes an operation log, and updates the certificate groups of the committee. setUp
 * stores one active member, Ann, with two roles. The second test adds a second member and opens
 * the exit dialog directly with the custom parameters that the list would pass.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.DateEdit;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;

class CommOrgUserListPluginTest {
    private DynamicObject member;

    /**
     * Ann joined 30 days ago, and both role entries are effective from that day. Registering the
     * tdcs app row is part of the setup because the exit path writes a bos_log entry.
     */
    @BeforeEach
    void setUp() {
        Store.clear();
        Store.put("bos_devportal_bizapp", "number", "tdcs");
        member = Store.newObject("tdcs_commorguser");
        member.set("name", "Ann");
        member.set("comm", Store.put("tdcs_commorg", "name", "Board"));
        member.set("userstatus", "1");
        member.set("joindate", day(-30));
        for (String role : new String[]{"Chair", "Member"}) {
            DynamicObject entry = member.getDynamicObjectCollection("roleentry").addNew();
            entry.set("commrole", Store.put("tdcs_commorgrole", "name", role));
            entry.set("roleeffectdate", day(-30));
        }
        // Ann is saved twice: once to obtain a primary key, then again with boid set to that key.
        Store.save(member);
        member.set("boid", member.getPkValue());
        Store.save(member);
    }

    @Test
    void roleColumnExportAndExit() throws Exception {
        ListView list = Forms.openList("tdcs_commorguser", new HashMap<>());
        // roletext joins the role names of the entry rows with ";", giving "Chair;Member" for Ann.
        assertEquals("Chair;Member", list.cell(0, "roletext"));

        // the host writes the export, the plug-in rewrites its role column
        list.invokeOperation("exportlistbyselectfields");
        // The workbook has headers 名称 and 角色, and its row 1 has Ann's name with no role cell.
        // list.exported then fills that cell with the roles.
        File file = File.createTempFile("members", ".xlsx");
        try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Row header = wb.createSheet().createRow(0);
            header.createCell(0).setCellValue("名称");
            header.createCell(1).setCellValue("角色");
            wb.getSheetAt(0).createRow(1).createCell(0).setCellValue("Ann");
            wb.write(out);
        }
        list.exported(file);
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            String roles = wb.getSheetAt(0).getRow(1).getCell(1).getStringCellValue();
            // The roles are compared as a set, so the check holds whatever order the plug-in
            // writes them in.
            assertEquals(Set.of("Chair", "Member"), Set.of(roles.split(";")));
        }

        // exit through the dialog
        list.select(member.getPkValue());
        // The disabled operation opens the exit dialog. The minimum allowed disableddate equals
        // the member's joindate, day(-30).
        list.invokeOperation("disabled");
        FormView dialog = list.openLastShown();
        assertEquals(day(-30), ((DateEdit) dialog.getControl("disableddate")).getMinDate());
        dialog.getModel().setValue("disableddate", day(0));
        // Confirming an exit dated day(0) is checked in five places: userstatus "0", quitdate
        // day(0), roleexpiredate day(0) on every role entry, exactly one non-current version row,
        // and a "操作成功" success message plus a bos_log row described "失效成功".
        dialog.invokeOperation("btnok");
        dialog.close();
        DynamicObject stored = Store.loadOne("tdcs_commorguser", member.getPkValue());
        assertEquals("0", stored.getString("userstatus"));
        assertEquals(day(0), stored.getDate("quitdate"));
        stored.getDynamicObjectCollection("roleentry").forEach(r -> assertEquals(day(0), r.getDate("roleexpiredate")));
        assertEquals(1, Store.load("tdcs_commorguser", new QFilter[]{new QFilter("iscurrentversion", "=", false)}, null).size());
        assertEquals("操作成功", list.messages("success").get(0));
        assertTrue(Store.exists("bos_log", new QFilter[]{new QFilter("opdescription", "=", "失效成功")}));
    }

    @Test
    void exitOfSeveralMembersQuitsEachFromItsCertificateGroups() {
        // Bob joins the same committee on the same day. His single role entry has only an
        // effective date, and his boid is set to his own key like Ann's.
        DynamicObject bob = Store.put("tdcs_commorguser", "name", "Bob", "comm", member.getDynamicObject("comm"), "userstatus", "1",
                "joindate", day(-30));
        bob.getDynamicObjectCollection("roleentry").addNew().set("roleeffectdate", day(-30));
        bob.set("boid", bob.getPkValue());
        Store.save(bob);
        // The certificate group for Board lists both members as active and has total 2, one for
        // each row.
        DynamicObject group = Store.newObject("tdcs_certificationgroup");
        group.set("commorg", member.getDynamicObject("comm"));
        for (DynamicObject one : new DynamicObject[]{member, bob}) {
            DynamicObject row = group.getDynamicObjectCollection("certcentry").addNew();
            row.set("ctteeper", one.getPkValue());
            row.set("userstatus", "1");
        }
        group.set("total", 2);
        Store.save(group);

        // a caller opens the exit dialog on both members
        ListView list = Forms.openList("tdcs_commorguser", new HashMap<>());
        // The dialog is opened with the list as parent. selectIds carries both keys, and minDate
        // is the join date as yyyy-MM-dd text.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tdcs_commuserdisabled");
        parameter.setCustomParam("selectIds", List.of(member.getPkValue(), bob.getPkValue()));
        parameter.setCustomParam("minDate", HRDateTimeUtils.format(day(-30), "yyyy-MM-dd"));
        FormView dialog = Forms.open(parameter, list);
        dialog.getModel().setValue("disableddate", day(0));
        dialog.invokeOperation("btnok");

        // One confirmation exits every selected member. Each group row drops to "0" and total
        // falls from 2 to 0, one for each exited member.
        assertEquals("0", Store.loadOne("tdcs_commorguser", bob.getPkValue()).getString("userstatus"));
        DynamicObject saved = Store.loadOne("tdcs_certificationgroup", group.getPkValue());
        saved.getDynamicObjectCollection("certcentry").forEach(r -> assertEquals("0", r.getString("userstatus")));
        assertEquals(0, saved.getInt("total"));
    }
}
