// Stand-in for the host platform's Tips: a hint shown on a control.
package kd.bos.entity;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;

public class Tips implements Serializable {
    private LocaleString content;
    private String type;
    private String triggerType;
    private boolean showIcon;

    public void setContent(LocaleString content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
