// Part of the host stand-in: opens forms, bills and lists by number and fires their plug-ins' lifecycle.
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.base.AbstractBasedataController;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BaseDataCustomControllerEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/**
 * Builds form, bill and list views from the JSON metadata that Meta.of returns, and drives their
 * plug-ins through a fixed lifecycle. Each open call registers the view in the current session and
 * turns collection and map custom parameters into JSON. It then lets startPlugins rebuild the
 * view's plug-in list by reflection and wire listeners before the load and bind events run; a
 * cancelled preOpenForm gives null. Lists also get a tree root, tree plug-in hooks and an OK
 * button that closes them. The other methods resolve controls, list columns, referenced entities
 * and base-data controller filters from metadata names or field kinds, and throw
 * IllegalStateException when reflection fails.
 */
public final class Forms {
    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.", "kd.bos.form.container.",
        "kd.bos.form.cardentry.", "kd.bos.list.", "kd.bos.ext.form.control."};

    private Forms() {
    }

    /** opens a form or bill by number, new, with custom parameters */
    public static FormView open(String number, Map<String, Object> customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(number);
        parameter.setCustomParams(customParams);
        return open(parameter, null);
    }

    /** opens a bill by number on a stored row */
    public static FormView open(String number, Object pkId, Map<String, Object> customParams) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(number);
        parameter.setPkId(pkId);
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setCustomParams(customParams);
        return open(parameter, null);
    }

    /** opens a list of an entity (its metadata's "listplugins"), or a list form with its own metadata */
    public static ListView openList(String number, Map<String, Object> customParams) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(number);
        parameter.setCustomParams(customParams);
        return (ListView) open(parameter, null);
    }

    /**
     * Opens what a parameter names, as the host does: plug-ins from the metadata, then initialize, registerListener,
     * preOpenForm, (tree lists: initializeTree, initTreeToolbar, refreshNode of the root), afterCreateNewData or afterLoadData,
     * beforeBindData, afterBindData. Returns null when a plug-in cancels preOpenForm.
     */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view;
        JSONArray pluginNames;
        if (parameter instanceof ListShowParameter) {
            ListShowParameter list = (ListShowParameter) parameter;
            String listId = list.getFormId() != null && !Meta.of(list.getFormId()).isEmpty() ? list.getFormId() : list.getBillFormId();
            JSONObject meta = Meta.of(listId);
            String entity = meta.getString("entity") != null ? meta.getString("entity") : list.getBillFormId();
            pluginNames = meta.containsKey("listplugins") ? meta.getJSONArray("listplugins") : meta.getJSONArray("plugins");
            view = new ListView(list, listId, entity, parent);
        } else {
            JSONObject meta = Meta.of(parameter.getFormId());
            String entity = meta.getString("entity") != null ? meta.getString("entity") : parameter.getFormId();
            pluginNames = meta.getJSONArray("plugins");
            view = new FormView(parameter, entity, parent);
        }
        SessionManager.getCurrent().put(view.getPageId(), view);
        // as in the host's page parameter, lists and maps come back as JSON
        parameter.getCustomParams().replaceAll((key, value) -> value instanceof java.util.Collection || value instanceof Map
                ? com.alibaba.fastjson.JSON.toJSON(value) : value);
        view.pluginNames = pluginNames == null ? List.of() : pluginNames.toJavaList(String.class);
        startPlugins(view);
        EventObject event = new EventObject(view);
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
        view.fire(p -> p.preOpenForm(preOpen));
        if (preOpen.isCancel()) {
            return null;
        }
        view.model.beginInit(); // values plug-ins set before the form is bound raise no value change
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        boolean loaded = false;
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            list.getTreeModel().createRootNode();
            view.plugins().stream().filter(p -> p instanceof StandardTreeListPlugin).forEach(p -> {
                ((StandardTreeListPlugin) p).initializeTree(event);
                ((StandardTreeListPlugin) p).initTreeToolbar(event);
            });
            list.refreshNode(list.getTreeModel().getRoot().getId());
        } else if (pk != null && !"0".equals(pk.toString())) {
            DynamicObject stored = Store.loadOne(view.getEntityId(), pk);
            if (stored != null) {
                view.setData(stored);
                loaded = true;
            }
        }
        view.created(event, loaded);
        if (view instanceof ListView && Meta.of(view.getEntityId()).containsKey("filtercolumns")) {
            ((ListView) view).initFilterContainer();
        }
        view.fire(p -> p.beforeBindData(event));
        view.model.endInit();
        if (view instanceof ListView) {
            ((ListView) view).refresh();
        }
        view.fire(p -> p.afterBindData(event));
        view.updateView(); // the opening response shows the whole form
        view.model.setDataChanged(false);
        view.requests = 0; // the opening request ends
        return view;
    }

    /** creates the plug-ins the view's metadata names, as the host does for each request: initialize, then registerListener */
    static void startPlugins(FormView view) {
        view.plugins.clear();
        for (String name : view.pluginNames) {
            view.plugins.add(newPlugin(name, view));
        }
        view.fire(AbstractFormPlugin::initialize);
        EventObject event = new EventObject(view);
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            TreeView tree = Meta.of(list.getEntityId()).toJSONString().contains("\"TreeView\"") ? treeOf(list) : null;
            if (tree != null) {
                view.plugins().stream().filter(p -> p instanceof TreeNodeClickListener)
                        .forEach(p -> tree.addTreeNodeClickListener((TreeNodeClickListener) p));
            }
            view.fire(p -> p.registerListener(event));
            if (tree != null) {
                tree.addTreeNodeClickListener(new TreeNodeClickListener() {
                    @Override
                    public void treeNodeClick(kd.bos.form.control.events.TreeNodeEvent e) {
                        list.treeNodeSelected(e.getNodeId());
                    }
                });
            }
            // the list's OK button closes it once the plug-ins let its click through, in the same request
            list.getControl("btnok").addClickListener(new ClickListener() {
                @Override
                public void click(EventObject e) {
                    list.close();
                }
            });
        } else {
            view.fire(p -> p.registerListener(event));
        }
    }

    private static TreeView treeOf(ListView list) {
        JSONObject controls = Meta.of(list.getEntityId()).getJSONObject(list.getEntityId().equals(list.getBillFormId()) ? "listcontrols" : "controls");
        if (controls == null) {
            return null;
        }
        for (String key : controls.keySet()) {
            if ("TreeView".equals(controls.getString(key))) {
                return list.getControl(key);
            }
        }
        return null;
    }

    private static AbstractFormPlugin newPlugin(String className, FormView view) {
        try {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            if (plugin instanceof StandardTreeListPlugin && view instanceof ListView) {
                ((StandardTreeListPlugin) plugin).setTreeListView((ListView) view);
            }
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create plug-in " + className, e);
        }
    }

    /** the control of a key: the type named under "controls" (lists: "listcontrols"), else the field's edit */
    static Control createControl(FormView view, String key) {
        JSONObject meta = Meta.of(view.getEntityId());
        boolean entityList = view instanceof ListView && view.getEntityId().equals(((ListView) view).getBillFormId());
        JSONObject controls = meta.getJSONObject(entityList ? "listcontrols" : "controls");
        String named = controls == null ? null : controls.getString(key);
        if (named != null) {
            return newControl(named);
        }
        if (view instanceof ListView && "billlistap".equals(key)) {
            return new BillList();
        }
        DynamicObjectType type = view.model.getDataEntityType();
        String kind = type.fields().get(key);
        if (kind == null) {
            for (DynamicObjectType entry : type.entries().values()) {
                kind = kind == null ? entry.fields().get(key) : kind;
            }
        }
        if (type.entries().containsKey(key) && type.multiRefEntity(key) == null) {
            return new EntryGrid();
        }
        if (kind == null) {
            return new Control();
        }
        if (kind.startsWith("[")) {
            return new MulBasedataEdit();
        }
        switch (kind) {
            case "text": return new TextEdit();
            case "date": return new DateEdit();
            case "decimal": return new DecimalEdit();
            case "int": case "long": case "boolean": return new FieldEdit();
            default: return new BasedataEdit();
        }
    }

    private static Control newControl(String name) {
        List<String> candidates = new ArrayList<>();
        if (name.contains(".")) {
            candidates.add(name);
        } else {
            for (String pkg : CONTROL_PACKAGES) {
                candidates.add(pkg + name);
            }
        }
        for (String candidate : candidates) {
            try {
                return (Control) Class.forName(candidate).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("unknown control type " + name);
    }

    /** the entity a (multi) base-data field of the view refers to */
    public static String refEntity(kd.bos.form.IFormView view, String fieldKey) {
        DynamicObjectType type = view.getModel().getDataEntityType();
        List<DynamicObjectType> types = new ArrayList<>();
        types.add(type);
        types.addAll(type.entries().values());
        for (DynamicObjectType candidate : types) {
            if (candidate.refEntity(fieldKey) != null) {
                return candidate.refEntity(fieldKey);
            }
            if (candidate.multiRefEntity(fieldKey) != null) {
                return candidate.multiRefEntity(fieldKey);
            }
        }
        return null;
    }

    /** the filters of the base-data controllers the entity's metadata names under "controllers" */
    public static List<QFilter> controllerFilters(Object source, String entity) {
        List<QFilter> filters = new ArrayList<>();
        JSONArray names = entity == null ? null : Meta.of(entity).getJSONArray("controllers");
        if (names != null) {
            for (Object name : names) {
                try {
                    AbstractBasedataController controller = (AbstractBasedataController) Class.forName(name.toString())
                            .getDeclaredConstructor().newInstance();
                    BaseDataCustomControllerEvent event = new BaseDataCustomControllerEvent(source);
                    controller.buildBaseDataCoreFilter(event);
                    filters.addAll(event.getQFilters());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return filters;
    }

    /** a stored row as a list or picker shows it selected */
    public static ListSelectedRow selectedRow(String entity, Object pk) {
        DynamicObject object = entity == null ? null : Store.loadOne(entity, pk);
        return object == null ? new ListSelectedRow(pk) : FormView.row(object);
    }

    /** the column of a list field; its type may be named under "listcolumns" in the metadata */
    public static ColumnDesc column(String entity, String fieldKey) {
        JSONObject columns = Meta.of(entity).getJSONObject("listcolumns");
        String named = columns == null ? null : columns.getString(fieldKey);
        if (named == null) {
            named = Meta.type(entity).multiRefEntity(fieldKey) != null ? "MulBaseDataColumnDesc" : "ColumnDesc";
        }
        try {
            return (ColumnDesc) Class.forName("kd.bos.entity.list.column." + named).getConstructor(String.class).newInstance(fieldKey);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
