// Stand-in for the host platform's HisSyncStatusParamBo: which history-model entity to bring up to date.
package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.io.Serializable;

public class HisSyncStatusParamBo implements Serializable {
    private String entityNumber;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
