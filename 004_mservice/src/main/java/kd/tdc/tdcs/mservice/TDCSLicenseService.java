/*
 * Answers license checks by delegating each verify call to TDCSCertCommonHelper. updateCertDetail
 * first asks HRCertCommonHelper for the group's certificate count. Unless that result is
 * FORBIDDEN, the detail update is queued on a one-thread pool, and the caller gets a success map
 * at once. Otherwise a failure map is returned and nothing is queued.
 */
package kd.tdc.tdcs.mservice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;
import kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper;
import kd.tdc.tdcs.mservice.api.ITDCSLicenseService;

import org.apache.commons.lang.StringUtils;

public class TDCSLicenseService implements ITDCSLicenseService {

    private static final Log logger = LogFactory.getLog(TDCSLicenseService.class);

    private static final String EXE_FLAG = "exeFlag";
    private static final String MESSAGE = "msg";

    /**
     * Static and shared by all instances. With its single worker, queued detail updates run one at
     * a time in submission order.
     */
    private static ThreadPool threadPool;

    static {
        try {
            threadPool = ThreadPools.newFixedThreadPool("TDC_TDCS_LICENSE_SERVICE_POOL", 1);
        } catch (Exception e) {
            logger.error("LICENSE_SERVICE_POOL create error", e);
        }
    }

    @Override
    public Map<String, Object> verifyCert(String bizAppID, String bizObjID) {

        return TDCSCertCommonHelper.verifyCert(bizAppID, bizObjID);
    }

    @Override
    public Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {

        return TDCSCertCommonHelper.verifyCertByPid(bizAppID, bizObjID, pids);
    }

    @Override
    public Map<String, Object> verifyCertByPersonId(String bizAppID, String bizObjID,
            List<Long> personIds) {

        return TDCSCertCommonHelper.verifyCertByPersonId(bizAppID, bizObjID, personIds);
    }

    @Override
    public Map<String, Object> updateCertDetail(String groupId) {
        Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);

        Map<String, Object> resultMap = new HashMap<>();

        // A null result from the count check is handled like FORBIDDEN. exeFlag=true only means
        // the update was queued, and its later outcome is not reported back.
        if (null != map && !StringUtils.equals(map.get("infoType"),
                HRCertPromptInfoTypeEnum.FORBIDDEN.getName())) {
            resultMap.put(EXE_FLAG, Boolean.TRUE);
            resultMap.put(MESSAGE, "success");
            threadPool.execute(() -> TDCSCertCommonHelper.updateCertDetailShaStr(groupId));
        } else {
            resultMap.put(EXE_FLAG, Boolean.FALSE);
            resultMap.put(MESSAGE, "check infotype is FORBIDDEN");
        }
        return resultMap;
    }

}
