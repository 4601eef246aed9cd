// Stand-in for the host platform's FormConfig: the configuration of a form (its caption).
package kd.bos.form;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class FormConfig implements Serializable {
    private LocaleString caption;

    public LocaleString getCaption() {
        return caption;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
