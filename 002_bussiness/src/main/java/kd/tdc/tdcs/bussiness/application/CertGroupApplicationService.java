/*
 * Provides the application layer for certification groups. Most methods forward directly to
 * CertGroupDomainService. getCertGroupSizes counts the returned rows per organization. The name
 * and number update methods share a private routine: it finds member entries for a person whose
 * field differs from the new value, loads the owning groups, sets the field on that person's rows,
 * and saves the groups back.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;

/**
 * <p>
 * 功能描述：职称小组服务类
 * </p>
 */
public class CertGroupApplicationService {

    private final CertGroupDomainService certGroupDomainService = ServiceFactory.getService(CertGroupDomainService.class);

    public int getCertGroupSize(Long pkId) {
        return certGroupDomainService.getCertGroupSize(pkId);
    }

    /**
     * Rows are grouped by the id of their commorg reference, and each group's size becomes the
     * count. For example, three rows with two in organization 1 and one in organization 2 give
     * {1=2, 2=1}. Ids that have no rows get no entry, and a row without a commorg throws
     * NullPointerException.
     */
    public Map<Long, Integer> getCertGroupSizes(List<Long> ids) {
        Map<Long, Integer> resultMap = new HashMap<>(8);
        DynamicObject[] certGroupSizes = certGroupDomainService.getCertGroupSizes(ids);
        if (certGroupSizes == null || certGroupSizes.length == 0) {
            return resultMap;
        }
        Map<Long, List<DynamicObject>> map = Arrays.stream(certGroupSizes)
                .collect(Collectors.groupingBy(k -> k.getDynamicObject("commorg").getLong("id")));
        for(Map.Entry<Long,List<DynamicObject>> entry : map.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue().size());
        }
        return resultMap;
    }

    public void quit(Long employeeId, List<Long> quitCommOrgUserBoIds) {
        certGroupDomainService.quit(employeeId, quitCommOrgUserBoIds);
    }

    public DynamicObject[] queryByPersonId(String selectProperties, Long personId) {
        return certGroupDomainService.queryByPersonId(selectProperties, personId);
    }

    public void updateCerGroupEntryUserNameByPersonId(String afterName, Long afterPersonId) {
        updateCerGroupEntryUserByPersonId("membername", afterName, afterPersonId);
    }

    public void updateCerGroupEntryUserNumberByPersonId(String afterNumber, Long afterPersonId) {
        updateCerGroupEntryUserByPersonId("membernumber", afterNumber, afterPersonId);
    }

    /**
     * @param field 姓名或工号对应的字段
     * @param afterValue 待更新的姓名或工号
     * @param afterPersonId 人员id
     */
    private void updateCerGroupEntryUserByPersonId(String field, String afterValue, Long afterPersonId) {
        QFilter personQFilter = new QFilter("person.person.id", "=", afterPersonId);
        // Excluding entries that already hold the new value means groups that are already up to
        // date are neither reloaded nor saved. If no entry differs, the method returns before any
        // save.
        QFilter userNameQFilter = new QFilter(field, "!=", afterValue);
        String memberIdSelectProperties = "boid";
        DynamicObject[] memberEntries = this.certGroupDomainService.queryCertGroupEntry(memberIdSelectProperties, new QFilter[]{personQFilter, userNameQFilter});
        if (memberEntries == null || memberEntries.length == 0) {
            return;
        }
        // distinct is needed because a group can have several member entries for the same person,
        // and each group must be loaded only once.
        List<Long> cerGroupList = Arrays.stream(memberEntries).map(row -> row.getLong("boid")).distinct().collect(Collectors.toList());
        String selectProperties = String.join(",", "certcentry.person", "certcentry.membername", "certcentry.membernumber");
        QFilter idQFilter = new QFilter("id", "in", cerGroupList);
        DynamicObject[] cerGroups = this.certGroupDomainService.queryCerGroup(selectProperties, new QFilter[]{idQFilter});
        for (DynamicObject cerGroup : cerGroups) {
            DynamicObjectCollection memberEntry = cerGroup.getDynamicObjectCollection("certcentry");
            // Unboxing afterPersonId for == throws NullPointerException if it is null. Every row
            // of this person in a loaded group gets the value, while rows of other members are
            // left untouched.
            memberEntry.stream().filter(row -> row.getLong("person.person.id") == afterPersonId)
                    .forEach(row -> row.set(field, afterValue));
        }
        // All loaded groups are saved in a single call after every matching row has been updated.
        this.certGroupDomainService.saveCerGroup(cerGroups);
    }
}
