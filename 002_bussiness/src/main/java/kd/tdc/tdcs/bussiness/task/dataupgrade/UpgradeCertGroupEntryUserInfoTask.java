/*
 * Back-fills person, member name and member number on certification group entries whose member
 * name is blank. execute first loads those entries on their own, fills the missing fields in
 * memory from the linked ctteeper or person, and indexes them by entry id. It then loads the
 * parent groups by the entries' boid and copies the CertificationGroupConstants.COPY_FIELDS values
 * from the indexed entries onto the matching rows of each group. Finally it saves the groups, so
 * the changes reach storage through the parent documents rather than through the separately
 * queried entries.
 */
package kd.tdc.tdcs.bussiness.task.dataupgrade;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.common.constants.CertificationGroupConstants;

public class UpgradeCertGroupEntryUserInfoTask extends AbstractTask {

    private static final Log LOGGER = LogFactory.getLog(UpgradeCertGroupEntryUserInfoTask.class);

    private final CertGroupDomainService certGroupDomainService = ServiceFactory.getService(CertGroupDomainService.class);

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

        // 一.查询待补充的分录
        String selectFields = "id,isemp,person,ctteeper,membername,membernumber,boid";
        // 1.1 查询过滤条件：成员名称为空
        QFilter nameQFilter = new QFilter("membername", "=", "");
        // The selected fields cover everything completeCertGroupEntry reads or writes, plus boid,
        // which is needed later to find each entry's parent group.
        DynamicObject[] certGroupEntry = this.certGroupDomainService.queryCertGroupEntry(selectFields, new QFilter[]{nameQFilter});
        LOGGER.info("CertGroupDomainService.certGroupEntry.length:", certGroupEntry.length);

        // 二.字段补录
        // 2.1 分类处理ctee，employee
        Map<Long, DynamicObject> formattedRows = completeCertGroupEntry(certGroupEntry);
        // 2.2 通过分录所属的单据回写补充的字段并保存
        saveCertGroupEntryByMaster(certGroupEntry, formattedRows);
    }

    /**
     * 为分录补充人员、姓名和编号，返回按分录id索引的分录
     */
    private Map<Long, DynamicObject> completeCertGroupEntry(DynamicObject[] certGroupArr) {

        // 求取不为空的数据--外部人员
        List<DynamicObject> ctteeList = Arrays.stream(certGroupArr)
                .filter(t -> t.get("ctteeper") != null)
                .collect(Collectors.toList());
        LOGGER.info("CertGroupDomainService.ctteeList.size:", ctteeList.size());
       //员工补充人员，其余补充"姓名、编号"
        ctteeList.forEach(
                r -> {
                    String isEmp = r.getString("isemp");
                    // isemp is compared as the string "1"; for such entries only the person link
                    // is copied from the ctteeper, and name and number are filled by the person
                    // pass below.
                    if (HRStringUtils.equals(isEmp, "1")) {
                        r.set("person", r.getDynamicObject("ctteeper.person"));
                    } else {
                        // Other external members take name and number straight from the ctteeper.
                        r.set("membername", r.getString("ctteeper.name"));
                        r.set("membernumber", r.getString("ctteeper.number"));
                    }
                }
        );
        // 求取不为空的数据--企业人员
        List<DynamicObject> emplist = Arrays.stream(certGroupArr)
                .filter(t -> t.get("person") != null)
                .collect(Collectors.toList());
        LOGGER.info("CertGroupDomainService.employeeList.size:", emplist.size());
        //对企业人员的"姓名、编号" 进行补充
        emplist.forEach(
                r -> {
                    // This pass runs after the ctteeper pass, so it also picks up entries whose
                    // person was set there; name and number are read through the person's own
                    // person reference.
                    r.set("membername", r.getString("person.person.name"));
                    r.set("membernumber", r.getString("person.person.number"));
                }
        );
        // 按分录id建立索引
        return Arrays.stream(certGroupArr).collect(Collectors.toMap(r -> r.getLong("id"), r -> r));
    }


    /**
     * 补充到数据后重新组织单据体，并保存
     */
    private void saveCertGroupEntryByMaster(DynamicObject[] certGroupArr, Map<Long, DynamicObject> formattedRows) {
        // 查询用到的where
        List<Long> cerGroupIds = Arrays.stream(certGroupArr)
                .map(item -> item.getLong("boid"))
                .distinct().collect(Collectors.toList());
        LOGGER.info("CertGroupDomainService.cerGroupIds.size:", cerGroupIds.size());

        // 1.通过boid获取分录所属的单据
        String groupSelectFields = String.join(",", "certcentry.id", "certcentry.person",
                "certcentry.membername", "certcentry.membernumber");
        // Each parent id appears once here because of the distinct above; from certcentry only the
        // entry id and the copied fields are selected.
        QFilter idQFilter = new QFilter("id", "in", cerGroupIds);
        // 查询分录对应的单据
        DynamicObject[] cerGroups = certGroupDomainService.queryCerGroup(groupSelectFields, new QFilter[]{idQFilter});

        // 2.遍历单据分录，按分录id回写补充后的字段
        for (DynamicObject cerGroup : cerGroups) {
            DynamicObjectCollection memberEntry = cerGroup.getDynamicObjectCollection("certcentry");
            memberEntry.forEach(row -> {
                Long entryId = row.getLong("id");
                // Rows of the same group that were not in the blank-name result are not in the map
                // and keep their values.
                if (formattedRows.get(entryId) != null) {
                    DynamicObject formattedRow = formattedRows.get(entryId);
                    // Each field named in COPY_FIELDS is overwritten with the completed entry's
                    // value, whether or not the fill step changed it.
                    for (String copyField : CertificationGroupConstants.COPY_FIELDS) {
                        row.set(copyField, formattedRow.get(copyField));
                    }
                }
            });
        }
        // All loaded groups are saved in one call, carrying the copied values.
        certGroupDomainService.saveCerGroup(cerGroups);
    }
}
