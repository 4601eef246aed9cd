// Stand-in for the host platform's BasedataEdit: a base-data field's edit; its click opens the F7 picker.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.host.Forms;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends FieldEdit {
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterF7SelectListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterF7SelectListeners.add(listener);
    }

    /** opens the picker: beforeF7Select on every listener, then (unless cancelled) the picker list is shown */
    @Override
    public void click() {
        openF7(-1);
    }

    public BeforeF7SelectEvent openF7(int row) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(Forms.refEntity(getView(), getKey()));
        parameter.setFormId("bos_listf7");
        parameter.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, new DynamicProperty(getKey()), row, parameter);
        for (BeforeF7SelectListener listener : new ArrayList<>(beforeF7SelectListeners)) {
            listener.beforeF7Select(event);
        }
        if (!event.isCancel()) {
            parameter.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
            parameter.getListFilterParameter().getQFilters().addAll(Forms.controllerFilters(this, parameter.getBillFormId()));
            getView().showForm(parameter);
        }
        return event;
    }

    /** a user's choice in the picker: the field takes the picked ids, then afterF7Select reaches the listeners */
    public void afterF7Select(ListSelectedRowCollection rows) {
        AfterF7SelectEvent event = new AfterF7SelectEvent(this, rows);
        for (AfterF7SelectListener listener : new ArrayList<>(afterF7SelectListeners)) {
            listener.afterF7Select(event);
        }
    }
}
