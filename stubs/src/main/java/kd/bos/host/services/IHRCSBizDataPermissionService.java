// Stand-in replacement of the HR permission application's IHRCSBizDataPermissionService: every admin org is permitted.
package kd.bos.host.services;

import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class IHRCSBizDataPermissionService {
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(Object userId, Object appId, Object entityNum, Object permItemId, Object propKey) {
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(true);
        return result;
    }
}
