// Stand-in for the host platform's HRExportHeadObject: one column of an exported sheet.
package kd.hr.hbp.business.servicehelper;

import java.io.Serializable;

public class HRExportHeadObject implements Serializable {
    private String fieldKey;
    private String fieldName;

    public HRExportHeadObject(String fieldKey, String fieldName) {
        this.fieldKey = fieldKey;
        this.fieldName = fieldName;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getFieldName() {
        return fieldName;
    }
}
