// Stand-in replacement of the HR permission application's IHRCSBizDataPermissionService: the user's admin orgs are
// the user's perm_orgperm rows, as for PermissionServiceHelper; a user with none may see every org.
package kd.bos.host.services;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class IHRCSBizDataPermissionService {
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(Object userId, Object appId, Object entityNum, Object permItemId, Object propKey) {
        HasPermOrgResult orgs = PermissionServiceHelper.getAllPermOrgs((Long) userId, (String) appId, (String) entityNum, (String) permItemId);
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(orgs.hasAllOrgPerm());
        result.setHasPermOrgs(orgs.getHasPermOrgs());
        return result;
    }
}
