// Stand-in for the host platform's BizAppServiceHelp: forms are rows of bos_formmeta, by application.
package kd.bos.servicehelper.devportal;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class BizAppServiceHelp {
    public static List<String> getFormsIdByAppId(String appId) {
        return Store.load("bos_formmeta", new QFilter[]{new QFilter("bizappid", "=", appId)}, null).stream()
                .map(row -> row.getString("id")).collect(Collectors.toList());
    }
}
