// Stand-in for the host platform's ListSelectedRow: one selected row of a list or F7 picker.
package kd.bos.entity.datamodel;

import java.io.Serializable;

public class ListSelectedRow implements Serializable {
    private Object primaryKeyValue;
    private String name;
    private String number;
    private String billStatus;

    public ListSelectedRow(Object primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    /** rows are the same row when their primary keys are equal (callers remove rows built from ids) */
    @Override
    public boolean equals(Object other) {
        return other instanceof ListSelectedRow && java.util.Objects.equals(primaryKeyValue, ((ListSelectedRow) other).primaryKeyValue);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(primaryKeyValue);
    }
}
