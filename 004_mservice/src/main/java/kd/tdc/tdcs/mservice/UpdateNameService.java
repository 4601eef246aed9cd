/*
 * Spreads a person's name change to the talent module's stored records. The interface's default
 * handleMessage resolves the change record first. Only when it succeeds is the new name written
 * through the talent file, comm user, cert group and talent pool application services for the
 * post-change person id.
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
import kd.tdc.tdcs.mservice.api.IUpdateNameService;

public class UpdateNameService implements IUpdateNameService {

    private final TalentFileApplicationService talentFileApplicationService;
    private final CommUserApplicationService commUserApplicationService;
    private final TalentPoolApplicationService talentPoolApplicationService;
    private final CertGroupApplicationService certGroupApplicationService;

    public UpdateNameService() {
        super();
        talentFileApplicationService = ServiceFactory
                .getService(TalentFileApplicationService.class);
        commUserApplicationService = ServiceFactory
                .getService(CommUserApplicationService.class);
        talentPoolApplicationService = ServiceFactory
                .getService(TalentPoolApplicationService.class);
        certGroupApplicationService =
                ServiceFactory.getService(CertGroupApplicationService.class);
    }

    @Override
    public ApiResult handleMessage(long recordId) {
        // The default method of IUpdateNameService does the record lookup. A null or failed result
        // goes back to the caller unchanged, and no update runs.
        ApiResult apiResult = IUpdateNameService.super.handleMessage(recordId);
        if (apiResult == null || !apiResult.getSuccess()) {
            return apiResult;
        }
        Map<String, Object> chgPersonNameInfo = (Map<String, Object>) apiResult.getData();
        // The data map must hold afterPersonId and afterName. Going through toString lets a Long
        // or a numeric string parse, so "1001" gives 1001L.
        Long afterPersonId = Long.valueOf((chgPersonNameInfo.get("afterPersonId").toString()));
        String afterName = chgPersonNameInfo.get("afterName").toString();
        // The four updates run in sequence; if one throws, the later ones are skipped and the
        // exception reaches the caller instead of a success result.
        talentFileApplicationService.updateTalentFileNameByPersonId(afterName, afterPersonId);
        commUserApplicationService.updateNameByPersonId(afterName, afterPersonId);
        certGroupApplicationService.updateCerGroupEntryUserNameByPersonId(afterName, afterPersonId);
        talentPoolApplicationService.updateReserveTalentNameByPersonId(afterName, afterPersonId);
        return ApiResult.success(ResManager.loadKDString("处理成功。", "UpdateNameService_0", "tdc-tdcs-mservice", new Object[0]));
    }

}
