/*
 * Exposes talent-file queries by passing buIds, adminOrgIds and paramMap unchanged to
 * TalentFileApplicationService, obtained once from ServiceFactory.
 */
package kd.tdc.tdcs.mservice;

import java.util.List;
import java.util.Map;

import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.TalentFileApplicationService;
import kd.tdc.tdcs.mservice.api.ITalentFileService;

public class TalentFileService implements ITalentFileService {

    private final TalentFileApplicationService talentFileApplicationService;

    public TalentFileService() {
        talentFileApplicationService =
                ServiceFactory.getService(TalentFileApplicationService.class);
    }

    @Override
    public List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds,
            Map<String, Object> paramMap) {
        // Filtering rules and the shape of each returned map are defined by the application
        // service.
        return talentFileApplicationService.queryTalentFileInfo(buIds, adminOrgIds, paramMap);
    }
}
