/*
 * Wires a test list and operation to BatchConfirmBaseFormService and drives markdone over selected
 * rows, where the validator refuses rows whose status is closed. The list plugin sends the
 * operation through the service before it runs, hands the confirm page's result back to it when
 * the page closes, and refreshes afterwards. With mixed rows, the first invocation commits nothing
 * and shows the tdcs_batchconfirm page with counts and an export of skipped rows. Confirming then
 * runs the operation on the passing rows only. All-pass runs at once and all-fail shows the error
 * with no page.
 */
package kd.tdc.tdcs.formplugin.web.batchconfirm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Store;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;
import kd.tdc.tdcs.bussiness.formservice.batchconfirm.BatchConfirmBaseFormService;

/** An application's list using the batch-confirm service for its "markdone" operation; closed rows are refused. */
class BatchConfirmBaseFormServiceTest {
    /**
     * Form id of the list under test.
     */
    static final String LIST = "tdcs_bcftest";
    /**
     * Operation key the service checks for in beforeDoOperation.
     */
    static final String OP = "markdone";
    /**
     * Error text the validator adds for a closed row; it reappears in the export sheet and in the
     * all-fail error message.
     */
    static final String REFUSED = "closed rows cannot be marked";

    /** the caller's service: skipped rows are exported with their number and the validator's message */
    public static class Service extends BatchConfirmBaseFormService {
        /**
         * Returns false for every partial failure; with this the mixed-selection test still gets
         * the confirm page.
         */
        @Override
        protected boolean handleValidateResultForSomeFail(OperationResult result, FormOperate operate, int all, int fail, AbstractFormPlugin plugin) {
            return false;
        }

        /**
         * Two columns, number headed No. and msg headed Reason; row 0 of the sheet holds these
         * headers.
         */
        @Override
        protected List<HRExportHeadObject> createExcelHeadData(FormOperate operate) {
            return List.of(new HRExportHeadObject("number", "No."), new HRExportHeadObject("msg", "Reason"));
        }

        /**
         * Builds one export row per error or validation info: it loads the list row by the info's
         * key to read its number and pairs it with the message. With C-2 closed this yields C-2
         * and the refusal text.
         */
        @Override
        protected List<Map<String, Object>> createExcelExportData(OperationResult result, FormOperate operate, AbstractFormPlugin plugin) {
            return result.getAllErrorOrValidateInfo().stream().map(info -> Map.<String, Object>of("number", BusinessDataServiceHelper
                    .loadSingle(LIST, "number", new QFilter[]{new QFilter("id", "=", info.getPkValue())}).getString("number"),
                    "msg", info.getMessage())).collect(Collectors.toList());
        }
    }

    /**
     * Routes the three form hooks to a single service instance kept in this plugin.
     */
    public static class ListPlugin extends AbstractListPlugin {
        private final Service service = new Service();

        @Override
        public void beforeDoOperation(BeforeDoOperationEventArgs e) {
            service.callValidatorBeforeDoOperation(e, OP, this);
        }

        @Override
        public void closedCallBack(ClosedCallBackEvent e) {
            service.doOperationClosedCallBack(e.getReturnData(), e.getActionId(), this);
        }

        @Override
        public void afterDoOperation(AfterDoOperationEventArgs e) {
            service.refreshAfterDoOperation(e, this);
        }
    }

    /**
     * The validator refuses every row whose status is closed. beforeExecuteOperationTransaction
     * hands the operation to a new Service, and the first invocation commits nothing.
     * beginOperationTransaction marks every row that reaches it done.
     */
    public static class OpPlugin extends AbstractOperationServicePlugIn {
        @Override
        public void onAddValidators(AddValidatorsEventArgs e) {
            e.addValidator(new AbstractValidator() {
                @Override
                public void validate() {
                    for (ExtendedDataEntity row : getDataEntities()) {
                        if ("closed".equals(row.getValue("status"))) {
                            addErrorMessage(row, REFUSED);
                        }
                    }
                }
            });
        }

        @Override
        public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
            new Service().cancelOpBeforeExecuteOperationTransaction(e, this);
        }

        @Override
        public void beginOperationTransaction(BeginOperationTransactionArgs e) {
            Stream.of(e.getDataEntities()).forEach(row -> row.set("status", "done"));
        }
    }

    /**
     * Keys of the rows created by selectAll, in creation order, used to check which rows stay
     * selected.
     */
    private Object[] ids;

    @BeforeEach
    void clear() {
        Store.clear();
    }

    /** the list on stored rows C-1, C-2... with these states, all of them selected */
    private ListView selectAll(String... states) {
        // Row i gets number C-(i+1) and status states[i], so numbers sort in the same order as the
        // arguments.
        ids = new Object[states.length];
        for (int i = 0; i < states.length; i++) {
            ids[i] = Store.put(LIST, "number", "C-" + (i + 1), "status", states[i]).getPkValue();
        }
        ListView list = Forms.openList(LIST, Map.of());
        list.select(ids);
        return list;
    }

    private List<String> states() {
        // Loaded in number order, so the list lines up with the states passed to selectAll.
        return Store.load(LIST, null, "number").stream().map(row -> row.getString("status")).collect(Collectors.toList());
    }

    @Test
    void someFailShowsTheConfirmPageExportsTheSkippedRowAndRunsTheRest() throws Exception {
        // One closed row among three gives the page 3 in total, 2 that fit and 1 that does not.
        ListView list = selectAll("open", "closed", "open");
        list.invokeOperation(OP);
        assertEquals(List.of("open", "closed", "open"), states()); // the dry run committed nothing

        FormView page = list.openLastShown();
        assertEquals("tdcs_batchconfirm", page.getFormShowParameter().getFormId());
        assertEquals("共选择3条数据，其中：", page.controlMetadata("lbl_allnum").get("name"));
        assertEquals("2", page.controlMetadata("lbl_fitnum").get("name"));
        assertEquals("1", page.controlMetadata("lbl_nofitnum").get("name"));

        page.click("exportexcel");
        // The first client action's second element is the download URL; the sheet holds the header
        // row plus the single skipped row.
        try (InputStream in = URI.create(page.clientActions().get(0)[1].toString()).toURL().openStream();
             XSSFWorkbook book = new XSSFWorkbook(in)) {
            assertEquals(2, book.getSheetAt(0).getPhysicalNumberOfRows());
            Row skipped = book.getSheetAt(0).getRow(1);
            assertEquals("C-2", skipped.getCell(0).getStringCellValue());
            assertEquals(REFUSED, skipped.getCell(1).getStringCellValue());
        }

        // Confirming narrows the selection to the first and third rows and marks them done; the
        // closed row is left as it was and no error is shown.
        page.invokeOperation("donothing");
        assertArrayEquals(new Object[]{ids[0], ids[2]}, list.getSelectedRows().getPrimaryKeyValues());
        assertEquals(List.of("done", "closed", "done"), states());
        assertTrue(list.messages("error").isEmpty());
    }

    @Test
    void allPassRunsAtOnce() {
        // With no refused row the operation runs directly: no page opens and both rows become
        // done.
        ListView list = selectAll("open", "open");
        list.invokeOperation(OP);
        assertTrue(list.shownForms().isEmpty());
        assertEquals(List.of("done", "done"), states());
    }

    @Test
    void allFailShowsTheError() {
        // With every row refused no page opens, the refusal is shown as an error and nothing
        // changes.
        ListView list = selectAll("closed", "closed");
        list.invokeOperation(OP);
        assertTrue(list.shownForms().isEmpty());
        assertEquals(List.of(REFUSED), list.messages("error"));
        assertEquals(List.of("closed", "closed"), states());
    }
}
