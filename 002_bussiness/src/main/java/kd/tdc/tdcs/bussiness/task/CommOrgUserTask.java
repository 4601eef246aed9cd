/*
 * Scheduled job that moves communication org user records through their status lifecycle, using
 * one timestamp per run. Each run first sets records that are due to take effect to the effect
 * status and saves them in one batch update. It then hands records that are pending or in effect
 * and due to expire to the application service. The expiry step runs inside a transaction handle
 * that is rolled back on failure. The three services are looked up when the task is constructed.
 */
package kd.tdc.tdcs.bussiness.task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

public class CommOrgUserTask extends AbstractTask {

    private final CommOrgApplicationService commOrgApplicationService;
    private final CommOrgUserDomainService commOrgUserDomainService;
    private final CertGroupDomainService certGroupDomainService;
    private static final Log log = LogFactory.getLog(CommOrgUserTask.class);

    public CommOrgUserTask() {
        this.commOrgApplicationService = ServiceFactory.getService(CommOrgApplicationService.class);
        this.commOrgUserDomainService = ServiceFactory.getService(CommOrgUserDomainService.class);
        this.certGroupDomainService = ServiceFactory.getService(CertGroupDomainService.class);
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        // One Date is captured and passed to both steps, so both compare against the same instant.
        Date currentDate = new Date();
        commUserStatusEffect(currentDate);

        commUserStatusExit(currentDate);
    }

    private void commUserStatusEffect(Date currentDate) {
        // 待生效中->已生效
        DynamicObject[] needEffectCommUsers = this.commOrgApplicationService.getNeedEffectCommUser(currentDate);
        // A null or empty result means nothing is due, so the update call is skipped.
        if (needEffectCommUsers == null || needEffectCommUsers.length == 0) {
            return;
        }
        List<DynamicObject> needEffectCommUserList = new ArrayList<>(needEffectCommUsers.length);
        for (DynamicObject needEffectCommUser : needEffectCommUsers) {
            // The status is changed only in memory on each record. Nothing is saved until
            // updateDatas receives the whole list in a single call.
            needEffectCommUser.set("userstatus", CommUserStatusEnum.EFFECT.getNumber());
            needEffectCommUserList.add(needEffectCommUser);
        }
        this.commOrgUserDomainService.updateDatas(needEffectCommUserList);
    }

    private void commUserStatusExit(Date currentDate) {
        // Opens a transaction handle that covers both the expiry query and the status change.
        TXHandle txhandle = TX.required();
        try {
            // 待生效和已生效->失效
            DynamicObject[] commUsers = this.commOrgApplicationService.getNeedExpireCommUser(currentDate);
            if (commUsers == null || commUsers.length == 0) {
                // This early return still reaches finally, so the handle is closed without being
                // marked for rollback.
                return;
            }
            // The status change to expired is done by the application service, which gets the
            // timestamp and the records found above.
            commOrgApplicationService.commUserStatusExit(currentDate, commUsers);
        } catch (Exception exc) {
            // Only the exception message is logged. The transaction is then marked for rollback,
            // the exception is rethrown to the scheduler, and finally closes the handle.
            log.error("commUserStatusExit exception {}", exc.getMessage());
            txhandle.markRollback();
            throw exc;
        } finally {
            txhandle.close();
        }
    }
}
