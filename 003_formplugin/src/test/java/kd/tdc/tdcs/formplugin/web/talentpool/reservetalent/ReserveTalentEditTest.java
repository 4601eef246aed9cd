/*
 * Builds a reserve talent and the records it draws on: a person, a pool with a type, an entry
 * bill, the highest education, a primary position and a recommendation. It then opens the card and
 * reaches its embedded panels by form id. Each panel is checked for values taken from those
 * records. The two modify operations open modals whose confirm writes into the stored talent.
 * After the status is changed in the store, a reopened card shows the out-of-pool panel.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.reservetalent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;

/** J19: the reserve-talent card, its embedded panels and the modify modals. */
class ReserveTalentEditTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    private static FormView shown(FormView card, String formId) {
        // Opens the first form the card showed with this id; orElseThrow fails the test if the
        // card never showed it.
        return card.openShown(card.shownForms().stream().filter(f -> formId.equals(f.getFormId())).findFirst().orElseThrow());
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    private static Object pk(FormView view, String field) {
        // Throws a NullPointerException if the field is empty.
        return ((DynamicObject) view.getModel().getValue(field)).getPkValue();
    }

    @Test
    void cardShowsItsPanelsAndSavesWhatTheModalsReturn() {
        DynamicObject person = Store.put("hrpi_person", "name", "Li", "number", "E01", "gender", Store.put("hbss_sex"), "entservicelen", 5.0);
        DynamicObject pool = Store.put("tdcs_talentpool", "group", Store.put("tdcs_talentpooltype", "name", "T1"));
        DynamicObject bill = Store.put("talp_entryexitpoolbase", "billno", "B1");
        DynamicObject edu = Store.put("hbss_diploma");
        // This education is flagged as the highest degree, and it is the one the info panel shows.
        Store.put("hrpi_pereduexp", "person", person, "education", edu, "ishighestdegree", true);
        // The primary, current position row with datastatus "1" supplies the "Dev" shown on the
        // info panel.
        Store.put("hrpi_empposorgrel", "person", person, "company", Store.put("haos_adminorghr"), "adminorg", Store.put("haos_adminorghr"), "apositiontype", "1",
                "position", Store.put("hbpm_positionhr", "name", "Dev"), "isprimary", true, "iscurrentversion", true, "datastatus", "1");
        DynamicObject recommend = Store.put("talp_talentrecommend", "recommendemp", person, "recommendreason", "strong", "recommenddate", new Date());
        DynamicObject talent = Store.newObject("tdcs_reservetalent");
        for (Object[] kv : new Object[][]{{"person", person}, {"employee", Store.put("hrpi_employee")}, {"talentpool", pool}, {"inpoolstatus", "10"},
                {"intobillno", "B1"}, {"intopoolreason", "good"}, {"inpooltime", 12}, {"intopooltype", Store.put("tdcs_intopooltype")}}) {
            talent.set((String) kv[0], kv[1]);
        }
        // The recommendation is linked only by its primary key stored in the entry row.
        talent.getDynamicObjectCollection("entryentity").addNew().set("recommendid", recommend.getPkValue());
        Object id = Store.save(talent)[0].getPkValue();

        // The id is passed both as the primary key and as the "id" custom parameter.
        FormView card = Forms.open("tdcs_reservetalent", id, Map.of("id", id));
        assertEquals("储备人才管理详情-Li", card.getFormShowParameter().getCaption());
        FormView info = shown(card, "tdcs_talentpoolpersoninfo");
        assertEquals("Li", text(info, "name"));
        // The service length of 5.0 is shown as a whole number of years inside a label.
        assertEquals("司龄5年", text(info, "entservicelen"));
        assertEquals("在池", text(info, "inpoolstatus"));
        assertEquals("Dev", text(info, "position"));
        assertEquals(edu.getPkValue(), pk(info, "edu"));
        info.click("showmoreinfo");
        assertEquals(person.getPkValue(), info.shownForms().get(0).getCustomParam("person"));
        FormView in = shown(card, "tdcs_inpoolinfo");
        // An inpooltime of 12 is shown as a count of days inside brackets.
        assertEquals("【在池12天】", text(in, "inpooltime"));
        assertEquals(pool.getPkValue(), pk(in, "talentpool"));
        assertFalse(in.isVisible("attachmentpanel"));
        // Clicking billno opens the bill whose billno matches intobillno "B1".
        in.click("billno");
        assertEquals(bill.getPkValue(), ((BillShowParameter) in.shownForms().get(0)).getPkId());
        assertEquals("T1", shown(card, "tdcs_talentpoolbaseinfo").getModel().getValue("type", 0));
        FormView recommended = shown(card, "tdcs_recommendinfo");
        assertEquals("strong", recommended.getModel().getValue("recommendreason", 0));
        assertEquals(person.getPkValue(), ((DynamicObject) recommended.getModel().getValue("recommendemp", 0)).getPkValue());
        // With status "10", the card shows no out-of-pool panel.
        assertFalse(card.shownForms().stream().anyMatch(f -> "tdcs_outpoolinfo".equals(f.getFormId())));

        card.invokeOperation("modifyinpoolinfo");
        FormView modal = card.openLastShown();
        assertEquals("good", modal.getModel().getValue("intopoolreason"));
        modal.getModel().setValue("intopoolreason", "better");
        // Confirm writes to the store. The reloaded talent below holds both new reasons although
        // the card itself is never saved.
        modal.invokeOperation("confirm");
        modal.close();
        card.invokeOperation("modifyoutofpoolinfo");
        modal = card.openLastShown();
        modal.getModel().setValue("outofpoolreason", "moved");
        modal.invokeOperation("confirm");
        modal.close();
        DynamicObject saved = Store.loadOne("tdcs_reservetalent", id);
        assertEquals("better", saved.getString("intopoolreason"));
        assertEquals("moved", saved.getString("outofpoolreason"));

        // The talent is reloaded so that this save keeps the reasons the modals wrote.
        talent = Store.loadOne("tdcs_reservetalent", id);
        talent.set("inpoolstatus", "20");
        talent.set("outofbillno", "B2");
        Store.save(talent);
        // After status "20", a freshly opened card shows the out-of-pool panel, with outofbillno
        // and the reason saved through the modal.
        FormView out = shown(Forms.open("tdcs_reservetalent", id, Map.of()), "tdcs_outpoolinfo");
        assertEquals("B2", text(out, "billno"));
        assertEquals("moved", out.getModel().getValue("outofpoolreason"));
    }
}
