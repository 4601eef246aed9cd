/*
 * Scheduled job that asks the talent pool application service to refresh stored in-pool times; the
 * request context and parameter map are not used.
 */
package kd.tdc.tdcs.formplugin.task.talentpool;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TalentPoolApplicationService;

public class RefreshInPoolTimeTask extends AbstractTask {
    /**
     * Looked up once when the class loads and shared by every run of the task.
     */
    private static final TalentPoolApplicationService TALENT_POOL_BOUND_SERVICE = ServiceFactory.getServiceNoNeedRegister(TalentPoolApplicationService.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException {
        TALENT_POOL_BOUND_SERVICE.refreshInPoolTime();
    }
}
