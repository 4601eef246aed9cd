// Stand-in for the host platform's PermissionFilterUtil: no special data permission is set up, so there is no filter.
package kd.bos.entity.filter;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserService;
import kd.bos.time.TimeService;

public class PermissionFilterUtil {
    public static QFilter getSpecialDataPermissionFilter(String appId, String entityNumber, String permItem,
                                                         TimeService timeService, UserService userService) {
        return null;
    }
}
