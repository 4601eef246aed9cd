/*
 * Takes part in platform data-status synchronization by passing the parameter object to
 * HisSynDataStatusServicerHelper.synByBo.
 */
package kd.tdc.tdcs.mservice;

import java.util.List;

import kd.hr.hbp.business.domain.model.newhismodel.task.HisSynDataStatusServicerHelper;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;
import kd.tdc.tdcs.mservice.api.ITDCSSysDataStatusService;

/**
 * 数据状态规范化
 * Only synByBo does work; the list-based sync hooks are deliberate no-ops.
 */
public class TDCSSysDataStatusService implements ITDCSSysDataStatusService {

    @Override
    public void beforeSyn(List<String> lists) {
    }

    @Override
    public void syn(List<String> lists) {
    }

    @Override
    public void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo) {
        // The parameter object is forwarded as is, and all status normalization happens inside the
        // platform helper.
        HisSynDataStatusServicerHelper.synByBo(hisSyncStatusParamBo);
    }

    @Override
    public void afterSyn(List<String> lists) {
    }
}
