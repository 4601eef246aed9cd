// Stand-in for the host platform's ComboItem: one choice of a combo field.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Setters only here; the host's ComboItem has getters for value and caption too.
 */
public class ComboItem {
    private String value;
    private LocaleString caption;

    public void setValue(String value) {
        this.value = value;
    }

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }
}
