// Stand-in replacement of the HR permission application's IHRCSBizDataPermissionService: the user's admin orgs are
// the user's perm_adminorgperm rows, apart from the business orgs' perm_orgperm; a user with none may see every admin org.
package kd.bos.host.services;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class IHRCSBizDataPermissionService {
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(Object userId, Object appId, Object entityNum, Object permItemId, Object propKey) {
        List<Long> orgs = Store.load("perm_adminorgperm", new QFilter[]{new QFilter("user", "=", userId)}, null).stream()
                .map(row -> row.getLong("adminorg")).collect(Collectors.toList());
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(orgs.isEmpty());
        result.setHasPermOrgs(orgs);
        return result;
    }
}
