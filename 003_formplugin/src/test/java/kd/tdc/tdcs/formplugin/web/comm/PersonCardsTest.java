/*
 * Opens each person-information card with the person and employee keys and checks the fields each
 * card reads from its source table. Every card must open in VIEW status. The tests seed only the
 * rows a given card reads. Date fields in entry rows are compared as yyyy-MM-dd text, and flags
 * are compared as the label text or code the card shows.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import static kd.tdc.tdcs.formplugin.web.comm.Rows.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.hr.hbp.common.util.HRDateTimeUtils;

class PersonCardsTest {
    /**
     * Employee id 77 is passed to every card. The person key comes from the row created in setUp.
     */
    private static final long EMPLOYEE = 77L;
    private long person;

    @BeforeEach
    void setUp() {
        // Ann's person row carries nationality France, a birthday 9000 days ago and entservicelen
        // 3.5. baseInfo reads the first two of these.
        Store.clear();
        person = (Long) Store.put("hrpi_person", "name", "Ann", "nationality", Store.put("bd_country", "name", "France"),
                "birthday", day(-9000), "entservicelen", new BigDecimal("3.5")).getPkValue();
    }

    /**
     * Every card is opened the same way, and VIEW status is asserted for each card.
     */
    private FormView card(String number) {
        Map<String, Object> params = new HashMap<>();
        params.put("person", person);
        params.put("employee", EMPLOYEE);
        FormView card = Forms.open(number, params);
        assertEquals(OperationStatus.VIEW, card.getStatus());
        return card;
    }

    private static Object cell(FormView card, String field, int row) {
        return card.getModel().getValue(field, row);
    }

    /**
     * Formats the date the given number of days from today as yyyy-MM-dd, the text form the cards
     * show in entry rows.
     */
    private static String text(int days) {
        return HRDateTimeUtils.format(day(days), "yyyy-MM-dd");
    }

    @Test
    void baseInfo() {
        // The base card combines region data for native place and party, contact data for phone,
        // and the current job relation for job.
        Store.put("hrpi_perregion", "person", person, "nativeplace", "Lyon", "party", Store.put("hbss_party", "name", "P"));
        Store.put("hrpi_percontact", "person", person, "phone", "123");
        Store.put("hrpi_empjobrel", "employee", EMPLOYEE, "iscurrentversion", true, "datastatus", "1", "job", Store.put("hbjm_jobhr", "name", "Clerk"));
        FormView card = card("tdcs_baseinfo");
        assertEquals("France", ((DynamicObject) card.getModel().getValue("nationality")).getString("name"));
        assertEquals(day(-9000), card.getModel().getValue("birthday"));
        assertEquals("Lyon", card.getModel().getValue("nativeplace"));
        assertEquals("P", ((DynamicObject) card.getModel().getValue("party")).getString("name"));
        assertEquals("123", card.getModel().getValue("phone"));
        assertEquals("Clerk", ((DynamicObject) card.getModel().getValue("job")).getString("name"));
    }

    @Test
    void positions() {
        // Two current position relations are seeded. The newer one, from day(-30), is primary and
        // shows first with "主任职". The older one, from day(-900), is row 1 and has its isprimary
        // label hidden. isshowline is 1 on row 0.
        Store.put("hrpi_empposorgrel", "employee", EMPLOYEE, "iscurrentversion", true, "datastatus", "1", "startdate", day(-900),
                "company", Store.put("bos_org", "name", "Old Co"), "isprimary", "0");
        Store.put("hrpi_empposorgrel", "employee", EMPLOYEE, "iscurrentversion", true, "datastatus", "1", "startdate", day(-30),
                "company", Store.put("bos_org", "name", "New Co"), "isprimary", "1");
        FormView card = card("tdcs_empposorgrel");
        assertEquals("New Co", cell(card, "company", 0));
        assertEquals("主任职", cell(card, "isprimary", 0));
        assertEquals(text(-900), cell(card, "startdate", 1));
        assertFalse(((CardEntry) card.getControl("entryentity")).isChildVisible(1, "isprimary"));
        assertEquals(1, cell(card, "isshowline", 0));
    }

    @Test
    void trainings() {
        Store.put("hrpi_emptrainfile", "person", person, "startdate", day(-10), "name", "Safety", "traintype", "1");
        FormView card = card("tdcs_emptrain");
        assertEquals("Safety", cell(card, "name", 0));
        // A traintype of "1" shows as isinnertraining "1", and the start date is shown as text.
        assertEquals("1", cell(card, "isinnertraining", 0));
        assertEquals(text(-10), cell(card, "startdate", 0));
    }

    @Test
    void education() {
        // The row with the newer admission date, New, comes first and shows "最高学历". The Old row is
        // full-time and shows "全日制". New has no isfulltime value, so its row 0 shows "0".
        Store.put("hrpi_pereduexp", "person", person, "admissiondate", day(-5000), "graduateschool", "Old", "isfulltime", "1");
        Store.put("hrpi_pereduexp", "person", person, "admissiondate", day(-2000), "graduateschool", "New", "ishighestdegree", "1");
        FormView card = card("tdcs_education");
        assertEquals("New", cell(card, "graduateschool", 0));
        assertEquals("最高学历", cell(card, "ishighestdegree", 0));
        assertEquals("全日制", cell(card, "isfulltime", 1));
        assertEquals("0", cell(card, "isfulltime", 0));
    }

    @Test
    void projects() {
        Store.put("hrpi_empproexp", "person", person, "startdate", day(-100), "name", "Bridge", "role", "Lead");
        FormView card = card("tdcs_project");
        assertEquals("Bridge", cell(card, "name", 0));
        assertEquals("Lead", cell(card, "role", 0));
    }

    @Test
    void rewardsAndPunishments() {
        // The reward date is shown as text, like the other entry dates.
        Store.put("hrpi_perrprecord", "person", person, "rewarddate", day(-3), "type", "Award", "unit", "HQ");
        FormView card = card("tdcs_perrprecord");
        assertEquals(text(-3), cell(card, "rewarddate", 0));
        assertEquals("Award", cell(card, "type", 0));
    }

    /**
     * Only checks that the avoid-information card opens in VIEW status.
     */
    @Test
    void avoidInfoIsReadOnly() {
        card("tdcs_avoidinfo");
    }
}
