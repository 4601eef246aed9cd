/*
 * Spreads a person's number change to related records. handleMessage first runs the interface's
 * default handling for the record id. Only if that gives a successful result does it read the old
 * person id and new number from the result's data. It then writes the new number through four
 * application services, each keyed by that old person id. Otherwise the default result is returned
 * unchanged.
 */
package kd.tdc.tdcs.mservice;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CertGroupApplicationService;
import kd.tdc.tdcs.bussiness.application.CommUserApplicationService;
import kd.tdc.tdcs.bussiness.application.TalentFileApplicationService;
import kd.tdc.tdcs.bussiness.application.TalentPoolApplicationService;
import kd.tdc.tdcs.mservice.api.IUpdateNumberService;

public class UpdateNumberService implements IUpdateNumberService {
    /**
     * The four service fields are looked up from ServiceFactory once, when this object is built.
     */
    private final TalentFileApplicationService talentFileApplicationService = ServiceFactory.getService(TalentFileApplicationService.class);
    private final CommUserApplicationService commUserApplicationService = ServiceFactory.getService(CommUserApplicationService.class);
    private final TalentPoolApplicationService talentPoolApplicationService = ServiceFactory.getService(TalentPoolApplicationService.class);
    private final CertGroupApplicationService certGroupApplicationService = ServiceFactory.getService(CertGroupApplicationService.class);
    @Override
    public ApiResult handleMessage(long recordId) {
        ApiResult resultMsg = IUpdateNumberService.super.handleMessage(recordId);
        if (resultMsg != null && resultMsg.getSuccess()) {
            // The data must be a map; a missing key makes the toString calls below throw
            // NullPointerException.
            Map<String, Object> msgData = (Map<String, Object>) resultMsg.getData();
            // Parsing the string form lets a stored Integer 1001 or String "1001" both become
            // 1001L.
            Long oldPersonId = Long.valueOf(msgData.get("oldPersonId").toString());
            String oldNumber = msgData.get("oldNumber").toString();
            String newNumber = msgData.get("newNumber").toString();
            // The updates run in this order, and an exception in one skips the ones after it.
            talentFileApplicationService.updateTalentFileNumberByPersonId(newNumber, oldPersonId);
            commUserApplicationService.updateNumberByPersonId(newNumber, oldPersonId);
            certGroupApplicationService.updateCerGroupEntryUserNumberByPersonId(newNumber, oldPersonId);
            talentPoolApplicationService.updateReserveTalentNumberByPersonId(newNumber, oldPersonId);
            return ApiResult.success(ResManager.loadKDString("处理成功。", "UpdateNumberService_0", "tdc-tdcs-mservice"));
        }
        // A null or unsuccessful result is passed back as is.
        return resultMsg;
    }
}
