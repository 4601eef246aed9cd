// Stand-in for the host platform's BeforeShowTipsEvent: tips about to show, with the form they open.
package kd.bos.form.control.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class BeforeShowTipsEvent extends EventObject {
    private FormShowParameter formshowParameter;

    public BeforeShowTipsEvent(Object source, FormShowParameter formshowParameter) {
        super(source);
        this.formshowParameter = formshowParameter;
    }

    public FormShowParameter getFormshowParameter() {
        return formshowParameter;
    }

    public void setFormshowParameter(FormShowParameter formshowParameter) {
        this.formshowParameter = formshowParameter;
    }
}
