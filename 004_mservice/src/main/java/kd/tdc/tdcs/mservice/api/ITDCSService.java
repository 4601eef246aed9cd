package kd.tdc.tdcs.mservice.api;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 专委会组织与认证流程记录查询服务
 */
public interface ITDCSService {

    /**
     * 查询认证组成员
     */
    DynamicObjectCollection getCertificationGroupMember(Long certGroupId);

    /**
     * 查询认证组角色成员
     */
    List<Map<String, Object>> getCertGroupRoleMember(Long certGroupId);

    /**
     * 查询专委会组织成员
     */
    Map<String, List<Long>> getCommOrgMember(Long commOrgId);

    /**
     * 查询认证组用户id
     */
    List<Long> getCertGroupUserById(Long certGroupId);

    /**
     * 按企业人查询认证流程记录（按里程碑排序）
     */
    List<Map<String, Object>> queryByEmpIdOrderByMs(long employeeId);

    /**
     * 查询人员的专委会工作记录
     */
    List<Map<String, Object>> getPersonCommWorkRecord(Long personId);
}
