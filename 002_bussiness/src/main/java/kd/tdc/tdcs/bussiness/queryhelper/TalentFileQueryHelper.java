/*
 * Reads one talent file record, by primary key or by employee and organization, and copies the
 * same seven fields into a map keyed by field name. Both lookups go through one shared helper
 * bound to the talent file entity. When nothing matches they return an empty map, never null.
 */
package kd.tdc.tdcs.bussiness.queryhelper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人才卡片查询
 */
public class TalentFileQueryHelper {

    private static final HRBaseServiceHelper TALENT_FILE_HELPER = new HRBaseServiceHelper("tdcs_talentfile");

    /**
     * 查询人才卡片信息
     *
     * @param talentFileId 人才卡片id
     * @return 卡片信息集合
     * id, person, employee, adminorg, position, stdposition, job
     */
    public static Map<String, Object> getFileInfo(Long talentFileId) {

        // This list both picks the selected columns, joined with commas, and decides which keys go
        // into the map, so a field added here appears in both.
        List<String> fields = Lists.newArrayList("id", "person", "employee", "adminorg", "position", "stdposition", "job");
        DynamicObject dynamicObject = TALENT_FILE_HELPER.queryOriginalOne(String.join(",", fields), talentFileId);

        Map<String, Object> fileInfoMap = Maps.newHashMapWithExpectedSize(fields.size());
        // A missing record leaves the map empty, so callers see absent keys rather than null.
        if (!Objects.isNull(dynamicObject)) {
            fields.forEach(field -> fileInfoMap.put(field, dynamicObject.get(field)));
        }
        return fileInfoMap;
    }

    /**
     * 查询人才卡片信息
     * <p>
     * 根据员工id和当前任职组织
     *
     * @param employeeId 员工id
     * @param orgId      当前任职组织
     * @return 卡片信息集合
     */
    public static Map<String, Object> getFileInfoByEmpId(Long employeeId, Long orgId) {

        List<String> fields = Lists.newArrayList("id", "person", "employee", "adminorg", "position", "stdposition", "job");

        // Besides employee and organization, only the current, active version matches:
        // iscurrentversion and datastatus must both be "1".
        DynamicObject dynamicObject = TALENT_FILE_HELPER.queryOriginalOne(String.join(",", fields),
                new QFilter[]{
                        new QFilter("employee", "=", employeeId),
                        new QFilter("org", "=", orgId),
                        new QFilter("iscurrentversion", "=", "1"),
                        new QFilter("datastatus", "=", "1")
                });

        Map<String, Object> fileInfoMap = Maps.newHashMapWithExpectedSize(fields.size());
        if (!Objects.isNull(dynamicObject)) {
            fields.forEach(field -> fileInfoMap.put(field, dynamicObject.get(field)));
        }
        return fileInfoMap;
    }

}
