// Stand-in for the host platform's ListView: an open list (with an optional tree); rows come from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.ControlFilter;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.host.FormView;
import kd.bos.host.Forms;
import kd.bos.host.Meta;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements ITreeListView {
    private final String billFormId;
    private final TreeListModel treeModel = new TreeListModel();
    private final ControlFilters controlFilters = new ControlFilters();
    private final List<QFilter> treeFilters = new ArrayList<>();
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private ListSelectedRowCollection selected = new ListSelectedRowCollection();

    public ListView(ListShowParameter parameter, String listId, String billFormId, FormView parent) {
        super(parameter, listId, parent);
        this.billFormId = billFormId;
    }

    @Override
    public String getBillFormId() {
        return billFormId;
    }

    @Override
    protected String dataEntityId() {
        return billFormId;
    }

    @Override
    public ITreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public ControlFilters getControlFilters() {
        return controlFilters;
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> found = new ArrayList<>();
        plugins().stream().filter(p -> p instanceof AbstractListPlugin).forEach(p -> found.add((AbstractListPlugin) p));
        return found;
    }

    /** queries the rows again: the list's filters, the tree node's filter, then setFilter of every plug-in */
    @Override
    public void refresh() {
        List<QFilter> filters = new ArrayList<>(((ListShowParameter) parameter).getListFilterParameter().getQFilters());
        filters.addAll(treeFilters);
        controlFilters.getFilters().forEach((field, chosen) -> {
            if (!chosen.getValue().isEmpty()) {
                filters.add(new QFilter(field, "in", chosen.getValue()));
            }
        });
        SetFilterEvent event = new SetFilterEvent(filters);
        listPlugins().forEach(p -> p.setFilter(event));
        filters.addAll(event.getCustomQFilters());
        filters.addAll(Forms.controllerFilters(getControl("billlistap"), billFormId));
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this);
        listPlugins().forEach(p -> p.beforeCreateListDataProvider(args));
        ListDataProvider provider = args.getListDataProvider() != null ? args.getListDataProvider() : new ListDataProvider();
        provider.setQuery(billFormId, filters.toArray(new QFilter[0]), event.getOrderBy());
        // Every matching row is read at once, because a limit of 0 means no limit in getData,
        // while the platform's list reads its rows page by page.
        rows = provider.getData(0, 0);
    }

    /** the filter panel (metadata "filtercolumns"): filterContainerInit, then its default values become the chosen filters ("x.name" chooses "x.id") */
    public void initFilterContainer() {
        FilterContainerInitArgs args = new FilterContainerInitArgs();
        Meta.of(getEntityId()).getJSONArray("filtercolumns").forEach(name -> args.getCommonFilterColumns().add(new FilterColumn(name.toString())));
        listPlugins().forEach(p -> p.filterContainerInit(args));
        for (FilterColumn column : args.getCommonFilterColumns()) {
            if (column.getDefaultValues() != null) {
                ControlFilter chosen = new ControlFilter();
                chosen.getValue().addAll(java.util.Arrays.asList(column.getDefaultValues()));
                controlFilters.getFilters().put(column.getFieldName().replaceAll("\\.name$", ".id"), chosen);
            }
        }
    }

    /** the filter panel is built again when a plug-in updates it */
    @Override
    public void updateView(String key) {
        if ("filtercontainerap".equals(key) && Meta.of(getEntityId()).containsKey("filtercolumns")) {
            initFilterContainer();
        }
    }

    /** the columns the list shows: its metadata's "listcolumns" keys, after beforeCreateListColumns of every plug-in */
    public List<kd.bos.list.IListColumn> columns() {
        List<kd.bos.list.IListColumn> columns = new ArrayList<>();
        com.alibaba.fastjson.JSONObject named = kd.bos.host.Meta.of(getEntityId()).getJSONObject("listcolumns");
        for (String key : named == null ? new java.util.HashSet<String>() : named.keySet()) {
            kd.bos.list.ListColumn column = new kd.bos.list.ListColumn();
            column.setListFieldKey(key);
            columns.add(column);
        }
        kd.bos.form.events.BeforeCreateListColumnsArgs args = new kd.bos.form.events.BeforeCreateListColumnsArgs(this, columns);
        listPlugins().forEach(p -> p.beforeCreateListColumns(args));
        return columns;
    }

    /** the rows the list shows */
    public DynamicObjectCollection rows() {
        return rows;
    }

    /** a cell as shown: the value, passed through packageData of every plug-in */
    public Object cell(int row, String fieldKey) {
        DynamicObject rowData = rows.get(row);
        PackageDataEvent event = new PackageDataEvent(Forms.column(billFormId, fieldKey), rowData, rowData.get(fieldKey));
        fire(p -> p.packageData(event));
        return event.getFormatValue();
    }

    /** a user selecting rows by primary key; the first is the focused row */
    public void select(Object... pks) {
        selected = new ListSelectedRowCollection();
        for (Object pk : pks) {
            DynamicObject row = rows.stream().filter(r -> String.valueOf(r.getPkValue()).equals(String.valueOf(pk)))
                    .findFirst().orElse(Store.loadOne(billFormId, pk));
            selected.add(row == null ? new ListSelectedRow(pk) : Forms.selectedRow(billFormId, row.getPkValue()));
        }
    }

    @Override
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection all = new ListSelectedRowCollection();
        rows.forEach(row -> all.add(Forms.selectedRow(billFormId, row.getPkValue())));
        return all;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    @Override
    public void clearSelection() {
        selected = new ListSelectedRowCollection();
    }

    @Override
    public Object getFocusRowPkId() {
        return selected.isEmpty() ? null : selected.get(0).getPrimaryKeyValue();
    }

    @Override
    protected ListSelectedRowCollection selectedRows() {
        return selected;
    }

    @Override
    protected DynamicObject[] operationTargets() {
        List<DynamicObject> targets = new ArrayList<>();
        for (ListSelectedRow row : selected) {
            DynamicObject object = Store.loadOne(billFormId, row.getPrimaryKeyValue());
            if (object != null) {
                targets.add(object);
            }
        }
        return targets.toArray(new DynamicObject[0]);
    }

    @Override
    protected void builtIn(String key) {
        if ("refresh".equals(key)) {
            refresh();
        } else if ("new".equals(key)) {
            showBill(null, OperationStatus.ADDNEW);
        } else {
            super.builtIn(key);
        }
    }

    @Override
    public void showOperationResult(OperationResult result, String operateName) {
        showOperationResult(result);
    }

    /** the host's list export wrote file: afterExportFile of every list plug-in */
    public void exported(java.io.File file) {
        ExportFileEvent event = new ExportFileEvent(this, file);
        listPlugins().forEach(p -> p.afterExportFile(event));
    }

    /** a user clicking a hyperlink cell: billListHyperLinkClick, then (unless cancelled) the bill opens */
    public void hyperLinkClick(String fieldName, int row) {
        request(() -> linkClick(fieldName, row));
    }

    private void linkClick(String fieldName, int row) {
        select(rows.get(row).getPkValue());
        BillList billList = getControl("billlistap");
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(billList, fieldName, row, selected.get(0)));
        for (AbstractListPlugin plugin : listPlugins()) {
            plugin.billListHyperLinkClick(args);
        }
        if (!args.isCancel()) {
            showBill(getFocusRowPkId(), OperationStatus.EDIT);
        }
    }

    /** the bill a list opens (hyperlink, "new"): beforeShowBill of every plug-in, then (unless cancelled) it is shown */
    private void showBill(Object pk, OperationStatus status) {
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(billFormId);
        bill.setPkId(pk);
        bill.setStatus(status);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, bill);
        listPlugins().forEach(p -> p.beforeShowBill(event));
        if (!event.isCancel()) {
            showForm(bill);
        }
    }

    /**
     * The tree refreshing a node: refreshNode of every tree plug-in, then the node's children are the rows of the
     * group entity the metadata names under "treegroup", in the order the query parameters give.
     */
    public void refreshNode(Object nodeId) {
        RefreshNodeEvent event = new RefreshNodeEvent(treeModel, nodeId);
        plugins().stream().filter(p -> p instanceof StandardTreeListPlugin).forEach(p -> ((StandardTreeListPlugin) p).refreshNode(event));
        String group = Meta.of(billFormId).getString("treegroup");
        TreeNode node = treeModel.getRoot().getTreeNode(String.valueOf(nodeId));
        if (group != null && node != null) {
            node.setChildren(new ArrayList<>());
            for (DynamicObject row : Store.load(group, null, (String) treeModel.getQueryParas().get("order"))) {
                node.addChild(new TreeNode(node.getId(), String.valueOf(row.getPkValue()), row.getString("name")));
            }
        }
    }

    /** a click on a node of the list's tree: the node becomes current, then buildTreeListFilter and a refresh */
    public void treeNodeSelected(Object nodeId) {
        treeModel.setCurrentNodeId(nodeId);
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, nodeId);
        for (AbstractFormPlugin plugin : plugins()) {
            if (plugin instanceof StandardTreeListPlugin) {
                ((StandardTreeListPlugin) plugin).buildTreeListFilter(event);
            }
        }
        treeFilters.clear();
        treeFilters.addAll(event.getQFilters());
        refresh();
    }
}
