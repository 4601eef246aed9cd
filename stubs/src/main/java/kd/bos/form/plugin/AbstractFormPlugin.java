// Stand-in for the host platform's AbstractFormPlugin: the base of form plug-ins.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public abstract class AbstractFormPlugin {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) view.getControl(key);
    }
}
