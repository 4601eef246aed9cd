// Stand-in for the host platform's AttachmentServiceHelper: attachments are rows of bos_attachment.
package kd.bos.servicehelper;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * Rows must match the form id, pkId as text and the panel key.
 */
public class AttachmentServiceHelper {
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String attachmentKey) {
        QFilter[] filters = {new QFilter("formid", "=", formId), new QFilter("interid", "=", String.valueOf(pkId)),
                new QFilter("attachmentpanel", "=", attachmentKey)};
        return Store.load("bos_attachment", filters, null).stream().map(HRDynamicObjectUtils::convertDynamicObjectToMap)
                .collect(Collectors.toList());
    }
}
