/*
 * Drives the field-mapping form against an in-memory store and form host. Entity records are saved
 * first, then a source and target entity pair is picked on an entry row. Clicking that pair in the
 * tree draws three panels of field cards: unmapped source fields, unmapped target fields and
 * mapped pairs. The helpers read each drawn panel as nested maps whose "items" lists hold the
 * child controls, each named by "key". The first test maps, unmaps and saves, and the second
 * reopens a stored mapping and draws it twice.
 */
package kd.tdc.tdcs.formplugin.web.fieldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.mvc.list.ListView;

class FileMapManagerEditTest {
    /**
     * Saves one bos_entityobject row and returns its primary key. The modeltype decides whether
     * the source picker lists the row: only the two BaseFormModel rows of the three show up there.
     */
    private static Object entity(String number, String name, String modelType) {
        DynamicObject entity = Store.newObject("bos_entityobject");
        entity.set("number", number);
        entity.set("name", name);
        entity.set("modeltype", modelType);
        return Store.save(entity)[0].getPkValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> drawn) {
        return (List<Map<String, Object>>) drawn.get("items");
    }

    private static List<String> keys(FormView view, String panel) {
        // The keys are sorted so the assertions do not depend on the order in which cards are
        // drawn.
        return items(view.controlMetadata(panel)).stream().map(item -> (String) item.get("key")).sorted().collect(Collectors.toList());
    }

    private static List<Object> labels(FormView view, String panel, String field) {
        // get() throws if no card has that key, and subList throws if the card has fewer than
        // three children, so only cards with at least three are read.
        Map<String, Object> drawn = items(view.controlMetadata(panel)).stream().filter(i -> field.equals(i.get("key"))).findFirst().get();
        return items(drawn).subList(0, 3).stream().map(label -> label.get("name")).collect(Collectors.toList());
    }

    /** the keys of a drawn panel and of everything drawn inside it */
    private static void allKeys(Map<String, Object> drawn, List<String> found) {
        // Walks depth-first, adding the parent before its children, and keeps duplicates so the
        // caller can compare the list size with the size of a set.
        found.add((String) drawn.get("key"));
        if (drawn.get("items") != null) {
            items(drawn).forEach(item -> allKeys(item, found));
        }
    }

    private static String text(FormView view, String label) {
        return ((Label) view.getControl(label)).getText();
    }

    private static void pick(FormView view, String source, String target) {
        // The order matters: select a source card, then a target card, then press map. The card
        // keys are fixed prefixes followed by the field name.
        view.click("flex_fieldumsource" + source);
        view.click("flex_fieldumtarget" + target);
        view.click("btn_map");
    }

    @Test
    void pairsAreDrawnFromMetadataMappedUnmappedAndSaved() {
        Store.clear();
        Object person = entity("tdcs_fmsource", "Person", "BaseFormModel");
        Object role = entity("tdcs_fmtarget", "Role", "BaseFormModel");
        entity("tdcs_showreviewresult", "Dialog", "DynamicFormModel");
        FormView view = Forms.open("tdcs_filemapmanager", Map.of());
        view.getModel().createNewEntryRow("entryentity");
        view.openF7("sourceentity");
        // The picker opened by openF7 is the last form shown, and it lists only the BaseFormModel
        // entities, never the DynamicFormModel one.
        ListView picker = (ListView) view.openLastShown();
        assertEquals(2, picker.rows().size());
        view.selectF7("sourceentity", person);
        view.selectF7("targetentity", role);

        // A pair's tree node id joins the source and target entity numbers with "|".
        String pair = "tdcs_fmsource|tdcs_fmtarget";
        TreeNode root = ((TreeView) view.getControl("pairtree")).getNodes().get(0);
        // Before any mapping, the root and the pair node both show a count of 0 in parentheses.
        assertEquals("全部(0)", root.getText());
        assertEquals("Role(0)", root.getTreeNode(pair, 1).getText());
        view.treeNodeClick("pairtree", "root", pair);
        assertEquals("源字段(4)", text(view, "lbl_soucehead"));
        assertEquals("目标字段(6)", text(view, "lbl_targethead"));
        assertEquals(List.of("flex_fieldumtargetid", "flex_fieldumtargetisprincipal", "flex_fieldumtargetname",
                "flex_fieldumtargetnumber", "flex_fieldumtargetroletype", "flex_fieldumtargetroletype_id"), keys(view, "flex_targetfields"));
        // each field: table name, field name, type label, extension marker
        assertEquals(List.of("tdcs_fmtarget", "roletype", "基础资料"), labels(view, "flex_targetfields", "flex_fieldumtargetroletype"));
        assertEquals(List.of("tdcs_fmsource", "name", "文本"), labels(view, "flex_sourcefields", "flex_fieldumsourcename"));

        // Two mappings are made, name to name and number to isprincipal. Each mapped source card
        // leaves the source panel, so only headsculpture and id remain. Mapped cards are keyed
        // flex_fieldmm<source>_<target>, and both counts in the tree rise to 2.
        pick(view, "name", "name");
        pick(view, "number", "isprincipal");
        root = ((TreeView) view.getControl("pairtree")).getNodes().get(0);
        assertEquals("全部(2)", root.getText());
        assertEquals("Role(2)", root.getTreeNode(pair, 1).getText());
        assertEquals(List.of("flex_fieldumsourceheadsculpture", "flex_fieldumsourceid"), keys(view, "flex_sourcefields"));
        assertEquals(List.of("flex_fieldmmname_name", "flex_fieldmmnumber_isprincipal"), keys(view, "flex_mappedfields"));
        List<String> drawn = new ArrayList<>();
        allKeys(view.controlMetadata("flex_mappedfields"), drawn);
        // Every key drawn inside the mapped panel, nested children included, must be distinct; the
        // list is printed if a key repeats.
        assertEquals(drawn.size(), new HashSet<>(drawn).size(), drawn.toString());

        // Unmapping needs a selected mapped card and a Yes on the confirmation. Afterwards name
        // returns to the source side and the source header count rises to 3.
        view.click("flex_fieldmmname_name");
        view.click("btn_unmap");
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(List.of("flex_fieldmmnumber_isprincipal"), keys(view, "flex_mappedfields"));
        assertEquals("源字段(3)", text(view, "lbl_soucehead"));

        view.invokeOperation("save");
        DynamicObject saved = Store.load("tdcs_filemapmanager", null, null).get(0);
        DynamicObject table = saved.getDynamicObjectCollection("entryentity").get(0);
        assertEquals("tdcs_fmsource", table.getDynamicObject("sourceentity").getString("number"));
        // Only the remaining number>isprincipal row is stored in subentryentity under the first
        // entry row.
        List<String> mapped = table.getDynamicObjectCollection("subentryentity").stream()
                .map(row -> row.getString("sourcefield") + ">" + row.getString("targetfield")).collect(Collectors.toList());
        assertEquals(List.of("number>isprincipal"), mapped);
    }

    @Test
    void savedMappingsStayMappedOnEveryDraw() {
        Store.clear();
        Object person = entity("tdcs_fmsource", "Person", "BaseFormModel");
        Object role = entity("tdcs_fmtarget", "Role", "BaseFormModel");
        // The mapping is written straight into the store, with a single number to isprincipal row,
        // without going through the form.
        DynamicObject conf = Store.newObject("tdcs_filemapmanager");
        DynamicObject table = conf.getDynamicObjectCollection("entryentity").addNew();
        table.set("sourceentity", Store.loadOne("bos_entityobject", person));
        table.set("targetentity", Store.loadOne("bos_entityobject", role));
        DynamicObject mapped = table.getDynamicObjectCollection("subentryentity").addNew();
        mapped.set("sourcefield", "number");
        mapped.set("targetfield", "isprincipal");
        Store.save(conf);

        FormView view = Forms.open("tdcs_filemapmanager", conf.getPkValue(), Map.of());
        String pair = "tdcs_fmsource|tdcs_fmtarget";
        // The same node is clicked twice and both draws must match. The saved pair appears only in
        // the mapped panel, so number is absent from the source side and isprincipal from the
        // target side each time.
        for (int i = 0; i < 2; i++) {
            view.treeNodeClick("pairtree", "root", pair);
            assertEquals(List.of("flex_fieldumsourceheadsculpture", "flex_fieldumsourceid", "flex_fieldumsourcename"), keys(view, "flex_sourcefields"));
            assertEquals(List.of("flex_fieldumtargetid", "flex_fieldumtargetname", "flex_fieldumtargetnumber",
                    "flex_fieldumtargetroletype", "flex_fieldumtargetroletype_id"), keys(view, "flex_targetfields"));
            assertEquals(List.of("flex_fieldmmnumber_isprincipal"), keys(view, "flex_mappedfields"));
        }
    }
}
