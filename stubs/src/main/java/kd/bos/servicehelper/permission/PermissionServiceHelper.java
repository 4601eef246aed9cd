// Stand-in for the host platform's PermissionServiceHelper: every permission, on all orgs or on the user's perm_orgperm rows.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

/**
 * isSuperUser always gives false and checkPermission always gives true, unlike the host, which
 * checks the user; viewType and includeSub are ignored.
 */
public class PermissionServiceHelper {
    public static boolean isSuperUser(long userId) {
        return false;
    }

    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return true;
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum, String permItemId, boolean includeSub) {
        return getAllPermOrgs(userId, appId, entityNum, permItemId);
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNum, String permItemId) {
        List<Long> orgs = Store.load("perm_orgperm", new QFilter[]{new QFilter("user", "=", userId)}, null).stream()
                .map(row -> row.getLong("org")).collect(Collectors.toList());
        return new HasPermOrgResult() {
            public boolean hasAllOrgPerm() {
                return orgs.isEmpty();
            }

            public List<Long> getHasPermOrgs() {
                return orgs;
            }
        };
    }
}
