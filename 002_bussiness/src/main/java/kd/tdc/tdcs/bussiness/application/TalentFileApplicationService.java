/*
 * Provides talent-file operations that each pass their arguments straight to
 * TalentFileDomainService, which is resolved once in the constructor and shared by every call.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.talentfile.TalentFileDomainService;

/**
 * 人才档案应用服务类
 */
public class TalentFileApplicationService {

    private final TalentFileDomainService FILE_DOMAIN_SERVICE;

    public TalentFileApplicationService() {
        this.FILE_DOMAIN_SERVICE = ServiceFactory.getService(TalentFileDomainService.class);
    }

    public List<Map<String, Object>> queryTalentFileInfo(List<Long> buIds, List<Long> adminOrgIds, Map<String, Object> paramMap) {
        return this.FILE_DOMAIN_SERVICE.queryTalentFileInfo(buIds, adminOrgIds, paramMap);
    }

    /**
     * Returns a map keyed by Long with a Long value for each entry, as built by the domain service
     * for the given employee ids.
     */
    public Map<Long, Long> queryTalentFileByEmpIds(List<Long> empIds){
        return this.FILE_DOMAIN_SERVICE.queryTalentFileByEmpIds(empIds);
    }

    /**
     * Overload that also passes orgId and returns a nested map of String keys to Long values under
     * each Long key.
     */
    public Map<Long, Map<String, Long>> queryTalentFileByEmpIds(Long orgId, List<Long> empIds){
        return this.FILE_DOMAIN_SERVICE.queryTalentFileByEmpIds(orgId, empIds);
    }

    public void updateTalentFileNumberByPersonId(String number, Long personId) {
        this.FILE_DOMAIN_SERVICE.updateTalentFileNumberByPersonId(number, personId);
    }

    public void updateTalentFileNameByPersonId(String name, Long personId) {
        this.FILE_DOMAIN_SERVICE.updateTalentFileNameByPersonId(name, personId);
    }

    /**
     * Runs a raw query with the caller's select string and filters and adds no permission
     * filtering of its own.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] qFilters) {
        return this.FILE_DOMAIN_SERVICE.query(selectProperties, qFilters);
    }
}
