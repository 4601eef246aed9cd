/*
 * Asks the haos application, through the platform's HRM service bridge, for every subordinate
 * organization of several organizations at once, as of a given business date.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

/**
 *
 * @description: 组织服务
 */
public class HaosService {

    private  static final Log LOG = LogFactory.getLog(HaosService.class);

    private  static  final String CLOUD_NUM = "hrmp";

    private  static  final String APP_NUM = "haos";

    
    /**
     * 批量获取多个组织的全部下级组织信息
     *
     */
    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date buss_dt) {
        // The organization ids and date are passed as the remote method's two arguments, and the
        // result is cast unchecked to a list of maps; no exception is caught here, so a failed
        // call reaches the caller.
        return (List)HRMServiceHelper.invokeHRMPService(APP_NUM,
                "IHAOSBatchAdminOrgInfoQueryService", "batchGetAllSubOrg", new Object[]{ orgIds, buss_dt });
    }


}
