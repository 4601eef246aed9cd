// Stand-in for the host platform's ListShowParameter: opens a list (or an F7 picker) of a bill or base data.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private String billFormId;
    private boolean listentimerElapsed;
    private boolean lookUp;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public void setListentimerElapsed(boolean listentimerElapsed) {
        this.listentimerElapsed = listentimerElapsed;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }
}
