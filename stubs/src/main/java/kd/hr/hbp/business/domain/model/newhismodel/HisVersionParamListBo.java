// Stand-in for the host platform's HisVersionParamListBo: one batch of version changes.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.util.List;

public class HisVersionParamListBo {
    private boolean effImmediately;
    private boolean atomicTrans;
    private String mainEntityNumber;
    private List<HisVersionParamBo> listHisVersionParamBo;

    public void setEffImmediately(boolean effImmediately) {
        this.effImmediately = effImmediately;
    }

    public void setAtomicTrans(boolean atomicTrans) {
        this.atomicTrans = atomicTrans;
    }

    public void setMainEntityNumber(String mainEntityNumber) {
        this.mainEntityNumber = mainEntityNumber;
    }

    public List<HisVersionParamBo> getListHisVersionParamBo() {
        return listHisVersionParamBo;
    }

    public void setListHisVersionParamBo(List<HisVersionParamBo> listHisVersionParamBo) {
        this.listHisVersionParamBo = listHisVersionParamBo;
    }
}
