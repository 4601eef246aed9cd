// Stand-in for the host platform's AttachmentPanel: the attachments shown on a form.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttachmentPanel extends Control {
    private List<Map<String, Object>> attachments = new ArrayList<>();

    public void bindData(List<Map<String, Object>> attachments) {
        this.attachments = attachments;
    }
}
