/*
 * Reads review results for one employee and writes review results generated from talent review
 * data. generateReviewResultData loads the existing records first, outside the transaction. Inside
 * one required transaction it then adds new records and updates existing ones against that loaded
 * set. Any exception marks the transaction for rollback, is logged and rethrown, and the handle is
 * closed in every case.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.reviewresult.ReviewResultDomainService;

public class ReviewResultApplicationService {

    private static final Log logger = LogFactory.getLog(ReviewResultApplicationService.class);

    private final ReviewResultDomainService reviewResultDomainService;

    public ReviewResultApplicationService() {
        this.reviewResultDomainService = ServiceFactory.getService(ReviewResultDomainService.class);
    }

    public DynamicObject[] listReviewResult(Long employeeId, Date actFinishDate) {
        logger.info("ReviewResultApplicationService.queryReviewResultByTalentFileId params: employeeIds = {}, actFinishDate = {}", employeeId, actFinishDate);

        return this.reviewResultDomainService.queryReviewResultByEmployeeId(employeeId, actFinishDate);
    }

    public void generateReviewResultData(List<Map<String, Object>> talentReviewData) {
        // The existing records are read once, and the add and update steps below both use this
        // same set.
        DynamicObject[] reviewResultDBData = this.reviewResultDomainService.queryReviewResultDBData(talentReviewData);

        // TX.required joins a surrounding transaction if one exists, so the add and update commit
        // or roll back together.
        TXHandle txhandle = TX.required("ReviewResultApplicationService");

        try{
            // Adding runs before updating; both steps receive the same input and loaded records.
            this.reviewResultDomainService.addNewReviewResult(talentReviewData, reviewResultDBData);

            this.reviewResultDomainService.updateReviewResult(talentReviewData, reviewResultDBData);
        } catch (Exception exception){
            logger.error("ReviewResultApplicationService generateReviewResultData error.", exception);
            // Rollback is marked before rethrowing, so neither the add nor the update persists
            // when either fails.
            txhandle.markRollback();
            throw exception;
        } finally {
            // Closing in finally releases the handle on both success and failure.
            txhandle.close();
        }

    }
}
