package kd.tdc.tdcs.mservice.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 评审结果服务
 */
public interface IReviewResultService {

    /**
     * 查询企业人的评审结果
     */
    DynamicObject[] listReviewResult(Long employeeId, Date actFinishDate);

    /**
     * 同步人才盘点评审结果
     */
    void syncReviewResult(List<Map<String, Object>> talentReviewData);
}
