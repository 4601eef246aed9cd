// Part of the host stand-in: an open form; drives its plug-ins and keeps what a user would see.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.Delete;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.StatusConvert;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * Plays the platform's form view. Where the platform would draw on the client, this one records
 * what it is given: notices, confirmations, shown forms, client actions, visibility, enablement
 * and shown entry rows. The methods under "what a user sees" read these records back. User actions
 * are driven as requests that call the plug-ins directly.
 */
public class FormView implements IBillView {
    /** a notification as shown to the user: tip, error or success */
    public static final class Notice {
        public final String kind;
        public final String message;

        Notice(String kind, String message) {
            this.kind = kind;
            this.message = message;
        }

        @Override
        public String toString() {
            return kind + ": " + message;
        }
    }

    /** a confirmation waiting for the user's answer */
    public static final class Confirmation {
        public final ConfirmCallBackListener listener;

        Confirmation(ConfirmCallBackListener listener) {
            this.listener = listener;
        }
    }

    private static final Set<String> SERVICE_OPERATIONS = Set.of("save", "submit", "unsubmit", "audit", "unaudit",
            "delete", "enable", "disable");

    protected final FormShowParameter parameter;
    protected final String entityId;
    protected final FormView parent;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected final Map<String, Control> controls = new HashMap<>();
    protected AbstractFormDataModel model;
    private final String pageId;
    private final Map<String, String> cache = new LinkedHashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Confirmation> confirmations = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<Object[]> clientActions = new ArrayList<>();
    private final List<OperationResult> operationResults = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final Map<String, List<DynamicObject>> shownEntries = new HashMap<>();
    private Object returnData;
    private boolean closed;
    List<String> pluginNames = List.of();
    int requests = 1; // user actions running; the opening is the first request (Forms.open ends it)

    public FormView(FormShowParameter parameter, String entityId, FormView parent) {
        this.parameter = parameter;
        this.entityId = entityId;
        this.parent = parent;
        this.pageId = parameter.getPageId() != null ? parameter.getPageId() : "page" + Store.newId();
        parameter.setPageId(pageId);
        this.model = new AbstractFormDataModel(Store.newObject(entityId), args -> request(() -> fire(p -> p.propertyChanged(args))));
        this.model.setEntryListener(this::showEntry);
    }

    /**
     * A user's action reaching the view: as in the host, the outermost one is a new request, for which the plug-ins
     * are created anew (the old ones' listeners leave the controls); actions plug-ins take inside it belong to it.
     */
    protected <T> T request(Supplier<T> action) {
        if (requests++ == 0) {
            controls.values().forEach(FormView::dropListeners);
            Forms.startPlugins(this);
        }
        try {
            return action.get();
        } finally {
            requests--;
        }
    }

    protected void request(Runnable action) {
        request(() -> {
            action.run();
            return null;
        });
    }

    /** empties a control's listener lists (its fields named "...Listeners") */
    private static void dropListeners(Control control) {
        for (Class<?> type = control.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getName().endsWith("Listeners") && List.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        ((List<?>) field.get(control)).clear();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** the view's current plug-in of the class a callback captured: the host finds it by class and page */
    private AbstractFormPlugin current(Object captured) {
        return plugins().stream().filter(p -> captured != null && p.getClass() == captured.getClass()).findFirst().orElse(null);
    }

    /** the plug-ins in the order the metadata names them */
    public List<AbstractFormPlugin> plugins() {
        return new ArrayList<>(plugins);
    }

    public void fire(Consumer<AbstractFormPlugin> event) {
        plugins().forEach(event);
    }

    void setData(DynamicObject data) {
        model.setDataEntity(data);
    }

    // ---- what a plug-in sees

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                if (value == null) {
                    cache.remove(key);
                } else {
                    cache.put(key, value);
                }
            }

            @Override
            public void remove(String key) {
                cache.remove(key);
            }
        };
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            fire(p -> p.onGetControl(args));
            control = args.getControl() != null ? args.getControl() : Forms.createControl(this, key);
            control.setKey(key);
            control.setView(this);
            controls.put(key, control);
        }
        return (T) control;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IClientViewProxy.class) {
            // Only IClientViewProxy is served here. Its calls are just stored in clientActions for
            // reading back, and every other service type gives null. The platform's proxy sends
            // each action on to the client.
            return (T) (IClientViewProxy) (action, param) -> clientActions.add(new Object[]{action, param});
        }
        return null;
    }

    @Override
    public void showTipNotification(String message) {
        // Notifications are only appended to notices in this stub and are not shown on any client;
        // messages(kind) reads them back by kind.
        notices.add(new Notice("tip", message));
    }

    @Override
    public void showErrorNotification(String message) {
        notices.add(new Notice("error", message));
    }

    @Override
    public void showSuccessNotification(String message) {
        notices.add(new Notice("success", message));
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // The message and options are ignored here and only the listener is kept. Nothing is asked
        // until answerConfirm replies to the latest entry, whereas the platform shows a message
        // box to the user.
        confirmations.add(new Confirmation(listener));
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        confirmations.add(new Confirmation(null));
    }

    @Override
    public void showForm(FormShowParameter shown) {
        // The parameter is only recorded here, and no form opens until openShown or openLastShown
        // opens it as a child view. The platform opens the shown form on the client.
        shownForms.add(shown);
    }

    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
        if (result != null && !result.isSuccess()) {
            showErrorNotification(result.getMessage());
        }
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key + "#" + row, value);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    @Override
    public void setBillStatus(kd.bos.bill.BillOperationStatus status) {
        parameter.setStatus(OperationStatus.valueOf(status.name()));
    }

    /** the client shows the whole form anew: every entry's rows as the model holds them */
    @Override
    public void updateView() {
        model.getDataEntityType().entries().keySet().forEach(this::showEntry);
    }

    @Override
    public void updateView(String key) {
        if (model.getDataEntityType().entries().containsKey(key)) {
            showEntry(key);
        }
    }

    /** the client gets an entry's rows: through the model's row calls or updateView, not by a plug-in changing the data itself */
    private void showEntry(String entryKey) {
        shownEntries.put(entryKey, new ArrayList<>(model.getEntryEntity(entryKey)));
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public void createControlIndex(List<?> items) {
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    /** closing: beforeClosed (cancellable), then the parent's close callback gets the returned data */
    @Override
    public void close() {
        request(this::doClose);
    }

    private void doClose() {
        if (closed) {
            return;
        }
        BeforeClosedEvent before = new BeforeClosedEvent(this);
        fire(p -> p.beforeClosed(before));
        if (before.isCancel()) {
            return;
        }
        closed = true;
        if (parent != null && parameter.getCloseCallBack() != null) {
            parent.request(() -> {
                AbstractFormPlugin plugin = parent.current(parameter.getCloseCallBack().getPlugin());
                if (plugin != null) {
                    plugin.closedCallBack(new ClosedCallBackEvent(parent, parameter.getCloseCallBack().getActionId(), returnData));
                }
            });
        }
    }

    // ---- operations

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /** beforeDoOperation (cancellable), the operation service for entity operations, afterDoOperation */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        return request(() -> operate(operateKey, option));
    }

    private OperationResult operate(String operateKey, OperateOption option) {
        FormOperate operate = newOperate(operateKey);
        operate.setOperateKey(operateKey);
        operate.setView(this);
        operate.setOption(option);
        operate.setListSelectedData(selectedRows());
        operate.setListFocusRow(operate.getListSelectedData().isEmpty() ? null : operate.getListSelectedData().get(0));
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : plugins()) {
            plugin.beforeDoOperation(before);
            if (before.isCancel()) {
                OperationResult cancelled = new OperationResult();
                cancelled.setSuccess(false);
                return cancelled;
            }
        }
        OperationResult result;
        if (operate instanceof Donothing) {
            result = new OperationResult();
            builtIn(operateKey);
        } else {
            DynamicObject[] objects = operationTargets();
            result = OperationServiceHelper.executeOperate(operateKey, dataEntityId(), objects, option);
            if (result.isSuccess() && !(this instanceof kd.bos.list.IListView) && ("save".equals(operateKey) || "submit".equals(operateKey))) {
                parameter.setStatus(OperationStatus.EDIT);
            }
            if (!result.isSuccess()) {
                showErrorNotification(result.getMessage());
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        fire(p -> p.afterDoOperation(after));
        if ("close".equals(operateKey)) {
            // the form closes once its plug-ins have handled the operation, with what they returned
            close();
        }
        return result;
    }

    protected FormOperate newOperate(String key) {
        boolean service = SERVICE_OPERATIONS.contains(key) || Meta.of(dataEntityId()).getJSONObject("operations") != null
                && Meta.of(dataEntityId()).getJSONObject("operations").containsKey(key);
        if (!service) {
            return new Donothing();
        }
        if ("delete".equals(key)) {
            return new Delete();
        }
        if ("enable".equals(key) || "disable".equals(key)) {
            return new StatusConvert();
        }
        return new AbstractOperate();
    }

    /** what a do-nothing operation does by itself in the host */
    protected void builtIn(String key) {
        if ("newentry".equals(key)) {
            // the entry a "newentry" button adds to: the form's first entry
            model.getDataEntityType().entries().keySet().stream().filter(e -> model.getDataEntityType().multiRefEntity(e) == null)
                    .findFirst().ifPresent(model::createNewEntryRow);
        } else if ("deleteentry".equals(key)) {
            // the rows selected in the grid of the form's first entry
            model.getDataEntityType().entries().keySet().stream().filter(e -> model.getDataEntityType().multiRefEntity(e) == null)
                    .findFirst().ifPresent(e -> deleteRows(e, ((kd.bos.form.control.EntryGrid) getControl(e)).getSelectRows()));
        } else if ("refresh".equals(key)) {
            // A refresh here only fires beforeBindData and afterBindData again over the data the
            // model already holds, whereas the platform's refresh reloads the data before binding
            // it.
            EventObject event = new EventObject(this);
            fire(p -> p.beforeBindData(event));
            fire(p -> p.afterBindData(event));
        }
    }

    protected String dataEntityId() {
        return entityId;
    }

    protected ListSelectedRowCollection selectedRows() {
        return new ListSelectedRowCollection();
    }

    protected DynamicObject[] operationTargets() {
        return new DynamicObject[]{model.getDataEntity()};
    }

    // ---- what a user does

    /** a user clicking a control (button, label...) */
    public void click(String key) {
        request(() -> getControl(key).click());
    }

    /** a user entering text in a search box */
    public void search(String key, String text) {
        request(() -> ((kd.bos.form.control.Search) getControl(key)).enter(text));
    }

    /** a user clicking a toolbar item */
    public void itemClick(String toolbarKey, String itemKey) {
        request(() -> ((kd.bos.form.control.Toolbar) getControl(toolbarKey)).itemClick(itemKey, itemKey));
    }

    /** a user clicking a tree node */
    public void treeNodeClick(String treeKey, String parentId, String nodeId) {
        request(() -> ((kd.bos.form.control.TreeView) getControl(treeKey)).treeNodeClick(parentId, nodeId));
    }

    /** a user opening the F7 picker of a base-data field; the picker list is recorded as a shown form */
    public kd.bos.form.field.events.BeforeF7SelectEvent openF7(String fieldKey) {
        return request(() -> ((BasedataEdit) getControl(fieldKey)).openF7(-1));
    }

    /** a user picking rows (by id) in a base-data field's F7: the field takes them, then afterF7Select */
    public void selectF7(String fieldKey, Object... ids) {
        request(() -> pickF7(fieldKey, ids));
    }

    private void pickF7(String fieldKey, Object... ids) {
        String ref = Forms.refEntity(this, fieldKey);
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object id : ids) {
            rows.add(Forms.selectedRow(ref, id));
        }
        boolean multi = model.getDataEntityType().multiRefEntity(fieldKey) != null;
        model.setValue(fieldKey, multi ? ids : (ids.length == 0 ? null : ids[0]));
        ((BasedataEdit) getControl(fieldKey)).afterF7Select(rows);
    }

    /** a user deleting entry rows: beforeDeleteRow (cancellable), then the rows go */
    public void deleteEntryRows(String entryKey, int... rows) {
        request(() -> deleteRows(entryKey, rows));
    }

    private void deleteRows(String entryKey, int... rows) {
        kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs before = new kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs(this, entryKey, rows);
        fire(p -> p.beforeDeleteRow(before));
        if (!before.isCancel()) {
            model.deleteEntryRows(entryKey, rows);
        }
    }

    /** the user's answer to the latest confirmation */
    public void answerConfirm(MessageBoxResult answer) {
        Confirmation confirmation = confirmations.get(confirmations.size() - 1);
        request(() -> {
            AbstractFormPlugin plugin = confirmation.listener == null ? null : current(confirmation.listener.getPlugin());
            if (plugin != null) {
                plugin.confirmCallBack(new MessageBoxClosedEvent(this, confirmation.listener.getCallBackId(), answer, answer.name()));
            }
        });
    }

    /** opens a form this view showed, as its child */
    public FormView openShown(FormShowParameter shown) {
        return Forms.open(shown, this);
    }

    /** opens the latest form this view showed */
    public FormView openLastShown() {
        return openShown(shownForms.get(shownForms.size() - 1));
    }

    // ---- what a user sees

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, true);
    }

    public boolean isEnabled(String key, int row) {
        return enabled.getOrDefault(key + "#" + row, isEnabled(key));
    }

    public List<Notice> notices() {
        return notices;
    }

    public List<String> messages(String kind) {
        List<String> found = new ArrayList<>();
        notices.stream().filter(n -> n.kind.equals(kind)).forEach(n -> found.add(n.message));
        return found;
    }

    public List<FormShowParameter> shownForms() {
        return shownForms;
    }

    /** the rows the user sees in an entry's grid */
    public List<DynamicObject> shownEntryRows(String entryKey) {
        return shownEntries.getOrDefault(entryKey, List.of());
    }

    /** the latest metadata a plug-in drew a control with */
    public Map<String, Object> controlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public List<Object[]> clientActions() {
        return clientActions;
    }

    public Object returnedData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public OperationStatus getStatus() {
        return parameter.getStatus();
    }

    void created(EventObject event, boolean loaded) {
        fire(p -> {
            if (loaded) {
                p.afterLoadData(event);
            } else {
                p.afterCreateNewData(event);
            }
        });
    }

    static ListSelectedRow row(DynamicObject object) {
        ListSelectedRow row = new ListSelectedRow(object.getPkValue());
        if (object.containsProperty("name")) {
            row.setName(object.getString("name"));
        }
        if (object.containsProperty("number")) {
            row.setNumber(object.getString("number"));
        }
        if (object.containsProperty("billstatus")) {
            row.setBillStatus(object.getString("billstatus"));
        }
        return row;
    }
}
