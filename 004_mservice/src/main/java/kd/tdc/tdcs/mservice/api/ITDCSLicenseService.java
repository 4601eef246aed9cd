package kd.tdc.tdcs.mservice.api;

import java.util.List;
import java.util.Map;

/**
 * 许可校验服务
 */
public interface ITDCSLicenseService {

    /**
     * 校验许可
     */
    Map<String, Object> verifyCert(String bizAppID, String bizObjID);

    /**
     * 按pid校验许可
     */
    Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids);

    /**
     * 按personId校验许可
     */
    Map<String, Object> verifyCertByPersonId(String bizAppID, String bizObjID, List<Long> personIds);

    /**
     * 更新许可明细，返回exeFlag与msg
     */
    Map<String, Object> updateCertDetail(String groupId);
}
