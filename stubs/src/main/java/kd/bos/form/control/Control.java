// Stand-in for the host platform's Control: a control of a form, found by key.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

public class Control {
    private String key;
    private IFormView view;
    protected final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** a user's click: beforeClick (cancellable), then click, on every listener */
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        new ArrayList<>(clickListeners).forEach(l -> l.beforeClick(before));
        if (!before.isCancel()) {
            new ArrayList<>(clickListeners).forEach(l -> l.click(new EventObject(this)));
        }
    }
}
