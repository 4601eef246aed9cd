// Stand-in for the host platform's PermissionServiceHelper: every user holds every permission, on all orgs.
package kd.bos.servicehelper.permission;

import java.util.Collections;
import java.util.List;

import kd.bos.permission.api.HasPermOrgResult;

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
        return new HasPermOrgResult() {
            public boolean hasAllOrgPerm() {
                return true;
            }

            public List<Long> getHasPermOrgs() {
                return Collections.emptyList();
            }
        };
    }
}
