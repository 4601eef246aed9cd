// Stand-in for the host platform's EnumHisDataVersionStatus: the data status of a history-model row.
package kd.hr.hbp.common.constants.newhismodel;

public enum EnumHisDataVersionStatus {
    TEMP("-1");

    private final String status;

    EnumHisDataVersionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
