/*
 * Reads and updates certification groups (tdcs_certificationgroup) and their member entry rows
 * (tdcs_certmemberentry) through two static helpers. The query methods pass the caller's field
 * list and filters through, loading full objects when the field list is empty. The quit methods
 * load the affected groups with their certcentry rows and mark matching active rows with
 * userstatus "0". They then recount total as the rows still at "1", stamp the modifier and modify
 * time, and write every loaded group back in one updateDatas call.
 */
package kd.tdc.tdcs.bussiness.domain.certgroup.service;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class CertGroupDomainService {
    private static final HRBaseServiceHelper CERT_HELPER = new HRBaseServiceHelper("tdcs_certificationgroup");
    private static final HRBaseServiceHelper CERT_USER_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");

    public DynamicObject queryOne(Long certGroupId) {
        // Loads one group by id, including its member entry rows with person, committee member,
        // role and source.
        return CERT_HELPER.queryOne("name,certcentry,certcentry.person,certcentry.ctteeper,certcentry.certmbrrole,certcentry.source", certGroupId);
    }

    /**
     * An empty or null field list switches to loading full objects instead of a field projection.
     */
    public DynamicObject[] queryCerGroup(String selectProperties, QFilter[] qFilters) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            return CERT_HELPER.loadDynamicObjectArray(qFilters);
        }
        return CERT_HELPER.query(selectProperties, qFilters);
    }

    public void saveCerGroup(DynamicObject[] cerGroups) {
        CERT_HELPER.save(cerGroups);
    }

    public DynamicObject[] queryCerGroupByAnyFilter(String selectProperties, List<QFilter> filters) {
        return CERT_HELPER.query(selectProperties, filters.toArray(new QFilter[0]));
    }

    /**
     * A group that does not exist yields an empty collection, so callers can iterate without a
     * null check.
     */
    public DynamicObjectCollection queryCertMember(Long certGroupId) {
        DynamicObject certGroupDyObject = CERT_HELPER.queryOne("certcentry,certcentry.person,certcentry.ctteeper", certGroupId);
        if (certGroupDyObject == null) {
            return new DynamicObjectCollection();
        }
        return certGroupDyObject.getDynamicObjectCollection("certcentry");
    }

    /**
     * Counts only enabled groups, those with enable "1", whose commorg equals the given id.
     */
    public int getCertGroupSize(Long id) {
        QFilter qFilter = new QFilter("commorg", "=", id);
        QFilter statusFilter = new QFilter("enable", "=", "1");
        QFilter[] filters = {qFilter, statusFilter};
        return CERT_HELPER.count("tdcs_certificationgroup", filters);
    }

    /**
     * Returns the id and commorg of each enabled group whose commorg is any of the given ids,
     * rather than a count.
     */
    public DynamicObject[] getCertGroupSizes(List<Long> ids) {
        QFilter qFilter = new QFilter("commorg", "in", ids);
        QFilter statusFilter = new QFilter("enable", "=", "1");
        QFilter[] filters = {qFilter, statusFilter};
        return CERT_HELPER.query("id,commorg", filters);
    }

    /**
     * Deactivates every active entry row in any group where the row's person is employeeId or its
     * committee member is in quitCommOrgUserBoIds.
     */
    public void quit(Long employeeId, List<Long> quitCommOrgUserBoIds) {
        QFilter queryFilter;
        QFilter personFilter = new QFilter("certcentry.person", "=", employeeId);
        QFilter commOrgUserFilter = new QFilter("certcentry.ctteeper", "in", quitCommOrgUserBoIds);
        // With an empty id list the in-filter is left out, so groups are matched only by person.
        if (quitCommOrgUserBoIds.isEmpty()) {
            queryFilter = personFilter;
        } else {
            queryFilter = personFilter.or(commOrgUserFilter);
        }
        // Membership is checked against a set built from the list, so each row lookup is constant
        // time.
        Set<Long> quitCommOrgUserBoIdSet = new HashSet<>(quitCommOrgUserBoIds);
        DynamicObject[] certGroups = CERT_HELPER.query("modifier,modifytime,total,certcentry.person,certcentry.ctteeper,certcentry.userstatus", new QFilter[]{queryFilter});
        // Every group changed in this call gets the same modify time.
        Date modifyTime = new Date();
        for (DynamicObject certGroup : certGroups) {
            boolean modified = false;
            DynamicObjectCollection certEntry = certGroup.getDynamicObjectCollection("certcentry");
            for (DynamicObject certRow : certEntry) {
                DynamicObject employee = certRow.getDynamicObject("person");
                DynamicObject commOrgUser = certRow.getDynamicObject("ctteeper");
                String userStatus = certRow.getString("userstatus");
                // Rows already at "0" are skipped, so they never set the modified flag on their
                // own.
                if ("0".equals(userStatus)) {
                    continue;
                }
                if (employee != null && employeeId.equals(employee.getLong("id"))) {
                    certRow.set("userstatus", "0");
                    modified = true;
                }
                if (commOrgUser != null && quitCommOrgUserBoIdSet.contains(commOrgUser.getLong("id"))) {
                    certRow.set("userstatus", "0");
                    modified = true;
                }
            }
            // total counts only rows with userstatus "1". For example, rows "1","1","1" where the
            // employee is on the second row become "1","0","1", so total is 2. A status other than
            // "0" or "1" would count as neither.
            if (modified) {
                int total = certEntry.stream().mapToInt(row -> {
                    return "1".equals(row.getString("userstatus")) ? 1 : 0;
                }).sum();
                certGroup.set("total", total);
                certGroup.set("modifytime", modifyTime);
                certGroup.set("modifier", RequestContext.get().getCurrUserId());
            }
        }
        // All groups the query returned are written back, including those with no changed rows.
        CERT_HELPER.updateDatas(certGroups);
    }

    /**
     * Each map entry is a commorg id and the committee member ids leaving it, handled one commorg
     * at a time with its own query and update.
     */
    public void quit(Map<Long, List<Long>> certmemberMap) {
        certmemberMap.forEach(this::batchesQuit);
    }

    /**
     * Like quit by employee, but limited to groups of one commorg and matching only on committee
     * member, never on person.
     */
    private void batchesQuit(Long commOrgId, List<Long> ctteeperIds) {
        QFilter commOrgFilter = new QFilter("commorg", "=", commOrgId);
        QFilter commOrgUserFilter = new QFilter("certcentry.ctteeper", "in", ctteeperIds);
        DynamicObject[] certGroups = CERT_HELPER.query("modifier,modifytime,total,certcentry.ctteeper,certcentry.userstatus", new QFilter[]{commOrgFilter, commOrgUserFilter});
        Date modifyTime = new Date();
        for (DynamicObject certGroup : certGroups) {
            boolean modified = false;
            DynamicObjectCollection certEntry = certGroup.getDynamicObjectCollection("certcentry");
            for (DynamicObject certRow : certEntry) {
                DynamicObject commOrgUser = certRow.getDynamicObject("ctteeper");
                String userStatus = certRow.getString("userstatus");
                if ("0".equals(userStatus)) {
                    continue;
                }
                // ctteeperIds is a list, so each contains call scans it linearly.
                if (commOrgUser != null && ctteeperIds.contains(commOrgUser.getLong("id"))) {
                    certRow.set("userstatus", "0");
                    modified = true;
                }
            }
            if (modified) {
                int total = certEntry.stream().mapToInt(row -> {
                    return "1".equals(row.getString("userstatus")) ? 1 : 0;
                }).sum();
                certGroup.set("total", total);
                certGroup.set("modifytime", modifyTime);
                certGroup.set("modifier", RequestContext.get().getCurrUserId());
            }
        }
        CERT_HELPER.updateDatas(certGroups);
    }

    /**
     * Queries member entry rows directly rather than through their parent groups.
     */
    public DynamicObject[] queryByCtteeperId(String selectProperties, List<Long> ctteeperIds) {
        QFilter qFilter = new QFilter("ctteeper.id", "in", ctteeperIds);
        return CERT_USER_HELPER.query(selectProperties, new QFilter[]{qFilter});
    }

    /**
     * A row matches when either its person or its committee member's person refers to personId.
     */
    public DynamicObject[] queryByPersonId(String selectProperties, Long personId) {
        QFilter idFilter = new QFilter("person.person.id", "=", personId);
        QFilter ctteeperFilter = new QFilter("ctteeper.person.person.id", "=", personId);
        return CERT_USER_HELPER.query(selectProperties, new QFilter[]{idFilter.or(ctteeperFilter)});
    }

    /**
     * Applies the same empty-field-list rule as queryCerGroup, but to member entry rows.
     */
    public DynamicObject[] queryCertGroupEntry(String selectProperties, QFilter[] qFilters) {
        if (HRStringUtils.isEmpty(selectProperties)) {
            return CERT_USER_HELPER.loadDynamicObjectArray(qFilters);
        }
        return CERT_USER_HELPER.query(selectProperties, qFilters);
    }
}
