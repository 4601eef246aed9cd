// Stand-in replacement of hrti's IHRTIService: the talent portrait is the form hrti_portrait, opened with the caller's parameters.
package kd.bos.host.services;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.hr.hbp.common.mservice.HRMServiceResult;

public class IHRTIService {
    public HRMServiceResult showTalentPortrait(Map<String, Object> params) {
        FormShowParameter portrait = new FormShowParameter();
        portrait.setFormId("hrti_portrait");
        portrait.setCustomParams(params);
        return HRMServiceResult.success(portrait);
    }
}
