/*
 * Implements the TDCS microservice by forwarding each call unchanged to one of two application
 * services built in the constructor. Lookups by cert group, comm org and person go to
 * CommOrgApplicationService. The per-employee record query goes to
 * CerProcessRecordApplicationService. No call adds checks, caching or conversion of its own.
 */
package kd.tdc.tdcs.mservice;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CerProcessRecordApplicationService;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.mservice.api.ITDCSService;

public class TDCSService implements ITDCSService {

    private final CommOrgApplicationService commOrgApplicationService;

    private final CerProcessRecordApplicationService cerProcessRecordApplicationService;

    public TDCSService() {
        commOrgApplicationService = ServiceFactory
                .getService(CommOrgApplicationService.class);
        this.cerProcessRecordApplicationService = ServiceFactory
                .getService(CerProcessRecordApplicationService.class);
    }

    @Override
    public DynamicObjectCollection getCertificationGroupMember(Long certGroupId) {
        return commOrgApplicationService.getCertificationGroupMember(certGroupId);
    }

    @Override
    public List<Map<String, Object>> getCertGroupRoleMember(Long certGroupId) {
        return commOrgApplicationService.getCertGroupRoleMember(certGroupId);
    }

    @Override
    public Map<String, List<Long>> getCommOrgMember(Long commOrgId) {
        // The map from keys to id lists is built entirely by the application service and passed
        // straight through.
        return commOrgApplicationService.getCommOrgMember(commOrgId);
    }

    @Override
    public List<Long> getCertGroupUserById(Long certGroupId) {
        return commOrgApplicationService.getCertGroupUserById(certGroupId);
    }

    @Override
    public List<Map<String, Object>> queryByEmpIdOrderByMs(long employeeId) {
        return cerProcessRecordApplicationService.queryByEmpIdOrderByMs(employeeId);
    }

    @Override
    public List<Map<String, Object>> getPersonCommWorkRecord(Long personId) {
        return commOrgApplicationService.getPersonCommWorkRecord(personId);
    }
}
