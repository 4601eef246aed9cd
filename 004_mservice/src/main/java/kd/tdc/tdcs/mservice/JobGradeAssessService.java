/*
 * Serves job-grade assessment record queries by handing the parameter map unchanged to
 * JobGradeAssessApplicationService, which ServiceFactory supplies once in the constructor.
 */
package kd.tdc.tdcs.mservice;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.JobGradeAssessApplicationService;
import kd.tdc.tdcs.mservice.api.IJobGradeAssessService;

public class JobGradeAssessService implements IJobGradeAssessService {

    private final JobGradeAssessApplicationService jobApplicationService;

    public JobGradeAssessService() {
        jobApplicationService = ServiceFactory.getService(JobGradeAssessApplicationService.class);
    }

    @Override
    public List<Map<String, Object>> queryTjgaRecordInfos(Map<String, Object> paramMap)
            throws ParseException {
        // The result list and any ParseException both come straight from the application service.
        return jobApplicationService.queryTjgaRecordInfos(paramMap);
    }

}
