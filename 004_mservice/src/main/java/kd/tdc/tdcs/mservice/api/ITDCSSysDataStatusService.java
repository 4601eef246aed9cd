/*
 * Declares a sync over string lists with before and after hooks, plus a variant taking a parameter
 * object.
 */
package kd.tdc.tdcs.mservice.api;

import java.util.List;

import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;

/**
 * 数据状态规范化服务
 */
public interface ITDCSSysDataStatusService {

    void beforeSyn(List<String> lists);

    void syn(List<String> lists);

    void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo);

    void afterSyn(List<String> lists);
}
