/*
 * Runs the card configuration form end to end from a workbench view. It seeds form metadata rows
 * and puts the workbench's current card configs in its page cache. It then opens the config form
 * and checks the tip counts, the forms its picker offers and the fields a pick fills in. The
 * picker's list filter is run against the store so the test sees exactly which form numbers it
 * admits.
 */
package kd.tdc.tdcs.formplugin.web.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;

class CardConfigPluginTest {
    /**
     * Saves one bos_formmeta row whose app, inherit path and type decide whether the config form
     * counts it as a selectable card.
     */
    private static void form(String number, String app, String inheritPath, String type) {
        DynamicObject form = Store.newObject("bos_formmeta");
        form.set("number", number);
        form.set("bizappid", app);
        form.set("inheritpath", inheritPath);
        form.set("type", type);
        Store.save(form);
    }

    @Test
    void pickerOffersUnusedCardFormsAndThePickSetsTheCard() {
        Store.clear();
        // Only card_a to card_c match app tdcs, that inherit path and type 1; card_d, card_e and
        // card_f each differ in one field and must be left out, giving the total of 3.
        form("card_a", "tdcs", "/910EZ6ZX680", "1");
        form("card_b", "tdcs", "/910EZ6ZX680", "1");
        form("card_c", "tdcs", "/910EZ6ZX680", "1");
        form("card_d", "tdcs", "/910EZ6ZX680", "2");
        form("card_e", "tdcs", "/OTHER", "1");
        form("card_f", "other", "/910EZ6ZX680", "1");
        FormView workbench = Forms.open("caller", Map.of()); // the workbench opening the card form
        workbench.getPageCache().put("cache_allCardConfig", "{\"k1\": \"{\\\"cardformnum\\\": \\\"card_a\\\"}\","
                + " \"k2\": \"{\\\"cardformnum\\\": \\\"card_c\\\"}\"}");
        // k2 is listed as deleted, so its card_c no longer counts as used: 1 used (card_a) of 3
        // leaves 2 selectable.
        workbench.getPageCache().put("cache_TempDel", "[\"k2\"]");
        FormShowParameter config = new FormShowParameter();
        config.setFormId("tdcs_cardconfig");
        config.setCustomParam("appNumber", "tdcs");
        workbench.showForm(config);
        FormView card = workbench.openLastShown();

        assertEquals("平台共提供3个卡片供选择，已选1个卡片，还可选2个卡片。", ((Label) card.getControl("tips")).getText());

        card.click("cardformname");
        FormView picker = card.openLastShown();
        // The first QFilter on the picker's list holds the admitted forms; loading with it shows
        // what the user could pick.
        QFilter ids = ((BillList) picker.getControl("billlistap")).getFilterParameter().getQFilters().get(0);
        List<String> offered = Store.load("bos_formmeta", new QFilter[]{ids}, "number").stream()
                .map(row -> row.getString("number")).collect(Collectors.toList());
        // card_a stays out because k1 still uses it; card_c is back because its config is pending
        // deletion.
        assertEquals(List.of("card_b", "card_c"), offered);

        // Returning formNum and formName is expected to fill the number, the name and also the
        // title.
        picker.returnDataToParent(Map.of("formNum", "card_b", "formName", "Card B"));
        picker.close();
        assertEquals("card_b", card.getModel().getValue("cardformnum"));
        assertEquals("Card B", card.getModel().getValue("cardformname"));
        assertEquals("Card B", card.getModel().getValue("cardtitle"));
    }
}
