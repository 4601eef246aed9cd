// Stand-in replacement of the HR permission application's data-rule service: no data rule restricts anything.
package kd.bos.host.services;

import kd.bos.orm.query.QFilter;

public class IHRCSDataPermissionService {
    public QFilter getDataRule(Object userId, Object appId, Object entityNum, Object permItemId, Object params) {
        return new QFilter("1", "=", 1);
    }
}
