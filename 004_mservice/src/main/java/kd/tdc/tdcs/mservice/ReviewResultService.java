/*
 * Serves review results by delegating to ReviewResultApplicationService, which is obtained once in
 * the constructor. listReviewResult passes the employee id and finish date through unchanged, and
 * syncReviewResult hands the incoming talent-review rows on.
 */
package kd.tdc.tdcs.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.ReviewResultApplicationService;
import kd.tdc.tdcs.mservice.api.IReviewResultService;

/**
 * @Description 评审结果展示实现类
 */
public class ReviewResultService implements IReviewResultService {

    private final ReviewResultApplicationService reviewResultApplicationService;

    public ReviewResultService() {
        reviewResultApplicationService = ServiceFactory
                .getService(ReviewResultApplicationService.class);
    }

    @Override
    public DynamicObject[] listReviewResult(Long employeeId, Date actFinishDate) {
        return reviewResultApplicationService.listReviewResult(employeeId, actFinishDate);
    }

    @Override
    public void syncReviewResult(List<Map<String, Object>> talentReviewData) {
        // Syncing here means calling generateReviewResultData with the incoming rows unchanged;
        // this method returns nothing and reports no outcome.
        reviewResultApplicationService.generateReviewResultData(talentReviewData);
    }
}
