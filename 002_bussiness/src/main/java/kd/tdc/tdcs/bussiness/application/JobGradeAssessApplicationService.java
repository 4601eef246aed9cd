/*
 * Wraps JobGradeDomainService, resolved once at construction, and passes query parameters straight
 * through to it, including its ParseException.
 */
package kd.tdc.tdcs.bussiness.application;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.jobgrade.JobGradeDomainService;

public class JobGradeAssessApplicationService {
    private final JobGradeDomainService JOB_DOMAIN_SERVICE;
    public JobGradeAssessApplicationService(){
        this.JOB_DOMAIN_SERVICE = ServiceFactory.getService(JobGradeDomainService.class);
    }

    /**
     * Returns the domain service's record list unchanged and adds no validation of paramMap.
     */
    public List<Map<String, Object>> queryTjgaRecordInfos(Map<String, Object> paramMap) throws ParseException {
        return this.JOB_DOMAIN_SERVICE.queryTjgaRecordInfos(paramMap);
    }

}
