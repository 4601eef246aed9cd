// Stand-in for the host platform's ControlAp: the metadata of a control built at run time.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public class ControlAp {
    private String key;
    private LocaleString name;
    private final Map<String, Object> style = new LinkedHashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    /** style and behaviour properties set by the builders */
    public Map<String, Object> getStyle() {
        return style;
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>(style);
        control.put("key", key);
        control.put("name", name == null ? null : name.toString());
        return control;
    }

    public Control buildRuntimeControl() {
        Control control = new Control();
        control.setKey(key);
        return control;
    }
}
