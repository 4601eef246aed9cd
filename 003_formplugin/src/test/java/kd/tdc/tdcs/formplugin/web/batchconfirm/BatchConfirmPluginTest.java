/*
 * Opens each confirm page built by the two ConfirmPageUtil classes from a plain caller form and
 * checks its labels, captions and the visibility of the confirm button. It exports the skipped
 * rows to Excel and checks the sheet, then clicks OK through the donothing operation and reads
 * back the map the page returns. Each returned map holds iscofirm true plus any reason or details
 * field the page offers. The unqualified ConfirmPageUtil is the class in this test's package,
 * while the fully qualified calls use the business-layer one.
 */
package kd.tdc.tdcs.formplugin.web.batchconfirm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.form.field.FieldEdit;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

class BatchConfirmPluginTest {
    /**
     * Export headers: number as No. and msg as Reason, in this column order.
     */
    private static final List<HRExportHeadObject> HEADS = List.of(new HRExportHeadObject("number", "No."),
            new HRExportHeadObject("msg", "Reason"));
    /**
     * One skipped row, C-2 with reason disabled, which becomes sheet row 1 under the header.
     */
    private static final List<Map<String, Object>> ROWS = List.of(Map.of("number", "C-2", "msg", "disabled"));

    @Test
    void batchPageShowsLabelsExportsSkippedRowsAndConfirms() throws Exception {
        FormView parent = Forms.open("caller", Map.of()); // any form opening the page
        // Arguments in order: total label, fit count, fit label, non-fit count, non-fit label,
        // final question, sheet name, rows and headers. The assertions read the first, sixth and
        // seventh back.
        parent.showForm(kd.tdc.tdcs.bussiness.formservice.batchconfirm.ConfirmPageUtil.getBatchConfirmPage("3 selected", "2",
                "can go", "1", "skipped", "Go on?", "skipped rows", ROWS, HEADS));
        FormView page = parent.openLastShown();

        assertEquals("3 selected", page.controlMetadata("lbl_allnum").get("name"));
        assertEquals("Go on?", page.controlMetadata("lbl_final").get("name"));
        // The fit count here is 2, and the confirm button is visible; the next test shows a fit
        // count of 0 hides it.
        assertTrue(page.isVisible("confirm"));

        page.click("exportexcel");
        // A client action is an array: element 0 is the action name download and element 1 is the
        // file URL.
        Object[] download = page.clientActions().get(0);
        assertEquals("download", download[0]);
        try (InputStream in = URI.create(download[1].toString()).toURL().openStream(); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals("skipped rows", sheet.getSheetName());
            assertEquals("Reason", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("C-2", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("disabled", sheet.getRow(1).getCell(1).getStringCellValue());
        }

        // OK returns only iscofirm true from this page and closes it.
        page.invokeOperation("donothing");
        assertEquals(Map.of("iscofirm", true), page.returnedData());
        assertTrue(page.isClosed());
    }

    @Test
    void reasonPageWithNothingFittingHidesConfirmAndReturnsTheFeedback() {
        FormView parent = Forms.open("caller", Map.of()); // any form opening the page
        // A fit count of 0 hides confirm; Why becomes the caption of the reason field, and both
        // reason and details come back in the returned map.
        parent.showForm(ConfirmPageUtil.getReasonConfirmPage("1 selected", "0", "can go", "1", "skipped", "", ROWS, HEADS,
                "Why", "", ""));
        FormView page = parent.openLastShown();

        assertFalse(page.isVisible("confirm"));
        assertEquals("0", page.controlMetadata("lbl_fitnum").get("name"));
        assertEquals("Why", ((FieldEdit) page.getControl("reason")).getCaption().toString());
        page.getModel().setValue("reason", "late");
        page.getModel().setValue("details", "ask again");

        page.invokeOperation("donothing");
        assertEquals(Map.of("iscofirm", true, "reason", "late", "details", "ask again"), page.returnedData());
    }

    @Test
    void theOtherPagesDrawTheirLabelsAndReturnTheDetails() {
        FormView parent = Forms.open("caller", Map.of()); // any form opening the pages
        // This overload sets Note as the caption of the details field and Go on? as the final
        // label.
        parent.showForm(ConfirmPageUtil.getSigReasonConfirmPage("2 selected", "1", "can go", "1", "skipped", "", ROWS, HEADS,
                "Note", "Go on?"));
        FormView page = parent.openLastShown();
        assertEquals("2 selected", page.controlMetadata("lbl_allnum").get("name"));
        assertEquals("Go on?", page.controlMetadata("lbl_final").get("name"));
        assertEquals("Note", ((FieldEdit) page.getControl("details")).getCaption().toString());
        assertEquals("ask again", confirm(page, "details"));

        // This page takes only the final label and returns just iscofirm true.
        parent.showForm(kd.tdc.tdcs.bussiness.formservice.batchconfirm.ConfirmPageUtil.getAllRightConfirmPage("All can go"));
        page = parent.openLastShown();
        assertEquals("All can go", page.controlMetadata("lbl_final").get("name"));
        page.invokeOperation("donothing");
        assertEquals(Map.of("iscofirm", true), page.returnedData());

        parent.showForm(kd.tdc.tdcs.bussiness.formservice.batchconfirm.ConfirmPageUtil.getAllReasonConfirmPage("Why", "", ""));
        page = parent.openLastShown();
        assertEquals("Why", ((FieldEdit) page.getControl("reason")).getCaption().toString());
        assertEquals("ask again", confirm(page, "reason"));

        // The overload without caption or final text still shows the non-fit label and returns
        // details.
        parent.showForm(ConfirmPageUtil.getSigReasonConfirmPage("2 selected", "1", "can go", "1", "skipped", "", ROWS, HEADS));
        page = parent.openLastShown();
        assertEquals("skipped", page.controlMetadata("lbl_nofit").get("name"));
        assertEquals("ask again", confirm(page, "details"));

        parent.showForm(kd.tdc.tdcs.bussiness.formservice.batchconfirm.ConfirmPageUtil.getAllReasonSigConfirmPage("", "Go on?"));
        page = parent.openLastShown();
        assertEquals("Go on?", page.controlMetadata("lbl_final").get("name"));
        assertEquals("ask again", confirm(page, "details"));

        // The no-argument overload still offers a details field that is returned on OK.
        parent.showForm(ConfirmPageUtil.getAllReasonSigConfirmPage());
        assertEquals("ask again", confirm(parent.openLastShown(), "details"));
    }

    /** a user writing the field, then OK: the value the page returns for it */
    private static Object confirm(FormView page, String field) {
        // Casts the returned data to a map and reads the field's entry, which is the value the
        // user just wrote.
        page.getModel().setValue(field, "ask again");
        page.invokeOperation("donothing");
        return ((Map<?, ?>) page.returnedData()).get(field);
    }
}
