// Stand-in for the host platform's BaseDataServiceHelper: base data is visible to the org that created it.
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {
    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("createorg", "=", orgId);
    }

    public static QFilter getBaseDataFilter(String entityName, List<Long> orgIds, boolean includeDisabled) {
        return new QFilter("createorg", "in", orgIds);
    }
}
