/*
 * Reads person, employee and assignment data from the hrpi application, either through
 * HRMServiceHelper.invokeHRMPService calls to the hrpi remote services or through direct queries
 * on hrpi entities via HRBaseServiceHelper. Many single-call wrappers catch any exception, log it,
 * and return the empty map or list created before the call, so a failure looks the same as an
 * empty result. Other methods let exceptions propagate. Some methods chain: getSupervisor finds
 * the primary assignment id and then asks for its direct superiors, getUserIdFromPersonId builds
 * the request map for getUserIdByPersonInfo, and the service-age and education methods build
 * filters for the single-record queries. The static helpers and filters are created once and
 * shared by every instance.
 */
package kd.tdc.tdcs.bussiness.application.external;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 *
 * @description: 人员查询服务
 */
public class HrpiService {
    private  static  final Log logger = LogFactory.getLog(HrpiService.class);
    private  static  final String APP_NUM = "hrpi";


    /**
     * Shared helper for the assignment entity, used by the primary-key lookup and by
     * getPrimaryEmpPosOrgRelByPersonIds; the two queryPrimaryEmpInfo methods create their own
     * helper for the same entity.
     */
    private static final HRBaseServiceHelper HRPI_EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");

    private static final HRBaseServiceHelper HRPI_PERSERLEN_HELPER = new HRBaseServiceHelper("hrpi_perserlen");
    private static final HRBaseServiceHelper HRPI_EDU_EXP_HELPER = new HRBaseServiceHelper("hrpi_pereduexp");

    /**
     * These two filters are shared static instances that getPrimaryEmpPosOrgRelByPersonIds adds to
     * every query, next to the per-call person and primary filters.
     */
    private static final QFilter IS_CURRENT_VERSION = new QFilter("iscurrentversion", "=", '1');

    private static final QFilter EFFECTIVE_DATA_STATUS = new QFilter("datastatus", "=", "1");


    /**
     * Sends the ids with the fixed type "employee"; the result map is logged at info level whether
     * the call succeeded or not.
     */
    public Map<Object,Object> checkEmployeeStatus(List<Object> empIds) {
        Map<Object,Object> employeeStatus = Maps.newHashMap();
        try {
            // If the call throws, the empty map created above is returned; whatever the service
            // returns, including null, is returned unchanged.
            employeeStatus = (Map<Object,Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIEmployeeService", "checkEmployeeStatus", new Object[]{empIds, "employee"});

        } catch (Exception exception) {
            logger.error("IHRPIEmployeeService###checkEmployeeStatus#throw-exception,empId:{}", empIds, exception);

        }
        logger.info("IHRPIEmployeeService###checkEmployeeStatus#empId:{},personBaseInfoMap:{}", empIds, employeeStatus);
        return employeeStatus;
    }

    /**
     * 查询单个人员信息
     *
     * @param personId 人员ID
     */
    public Map<String, Object> getPersonInfo(long personId) {
        Map<String, Object> personBaseInfoMap = Maps.newHashMap();
        try {
            // Same pattern as the other wrappers: the fallback is an empty map, so a caller cannot
            // tell a failed call from a person with no data.
            personBaseInfoMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "getPersonInfo", new Object[]{personId});

        } catch (Exception exception) {
            logger.error("IHRPIPersonService###getPersonInfo#throw-exception,personId:{}", personId, exception);

        }
        logger.info("IHRPIPersonService###getPersonInfo#personId:{},personBaseInfoMap:{}", personId, personBaseInfoMap);
        return personBaseInfoMap;
    }

    /**
     * 查询单个人员主表信息
     *
     * @param personId 人员ID
     */
    public Map<String, Object> getPersonBaseInfo(Long personId) {
        Map<String, Object> personBaseInfoMap = Maps.newHashMap();
        try {
            personBaseInfoMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "getPersonBaseInfo", new Object[]{personId});

        } catch (Exception exception) {
            logger.error("IHRPIPersonService###getPersonBaseInfo#throw-exception,personId:{}", personId, exception);

        }
        logger.info("IHRPIPersonService###getPersonBaseInfo#personId:{},personBaseInfoMap:{}", personId, personBaseInfoMap);
        return personBaseInfoMap;
    }

    /**
     * 查询多个人员信息
     *
     * @param personIds 人员ID
     */
    public List<Map<String, Object>> listPersonInfo(List<Long> personIds) {

        List<Map<String, Object>> listPersonInfo = Lists.newArrayList();
        try {
            // The remote method is listPersonInfos; on an exception the empty list created above
            // is returned.
            listPersonInfo = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "listPersonInfos", new Object[]{personIds});

        } catch (Exception exception) {
            logger.error("IHRPIPersonService###listPersonInfos#throw-exception,personIds:{}", personIds, exception);

        }
        logger.info("IHRPIPersonService###listPersonInfos#personIds:{}.listPersonInfo:{}", personIds, listPersonInfo);
        return listPersonInfo;
    }

    /**
     * 查询单个雇员信息
     *
     * @param employeeId 雇员ID
     */
    public  Map<String, Object> getEmployee(Long employeeId) {

        Map<String, Object> resultMap = Maps.newHashMap();
        try {
            // Failures here are logged through logger.info, and the empty map is returned.
            resultMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIEmployeeService", "getEmployee", new Object[]{employeeId});

        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###getEmployee#throw-exception#employeeId:{}", employeeId, exception);
        }
        logger.info("IHRPIEmployeeService###getEmployee#employeeId:{} ,resultMap:{}", employeeId, resultMap);
        return resultMap;
    }

    /**
     * 查询多个雇员信息
     */
    public List<Map<String, Object>> listEmployees(List<Long> employeeIds) {

        List<Map<String, Object>> resultList = Lists.newArrayList();
        try {
            resultList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIEmployeeService", "listEmployees", new Object[]{employeeIds});

        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###listEmployees#throw-exception#employeeIds:{}", employeeIds, exception);
        }
        logger.info("IHRPIEmployeeService###listEmployees#employeeIds:{} ,resultList:{}", employeeIds, resultList);

        return resultList;
    }

    /**
     * 根据人员ids，要查的属性，及查询的附加表---批量查询个人附加信息
     */
    public List<Map<String, Object>> listBatchPropPersonAttach(List<Long> personIds, String selectProps, QFilter qFilter, String attachEntityName) {
        List<Map<String, Object>> resultList = Lists.newArrayList();
        try {
            // Passes the caller's QFilter and property list through to the remote service together
            // with the attach entity name; on an exception the empty list is returned.
            resultList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "listBatchPropPersonAttachs", new Object[]{personIds, selectProps, qFilter, attachEntityName});

        } catch (Exception exception) {
            logger.info("IHRPIEmployeeService###listBatchPropPersonAttachs#throw-exception#employeeIds:{}", personIds, exception);
        }
        logger.info("IHRPIEmployeeService###listBatchPropPersonAttachs#personIds:{} ,resultList:{}", personIds, resultList);

        return resultList;
    }

    /**
     * 根据雇员ids，要查的属性，及查询的附加表---批量查询雇员附加信息
     */
    public  List<Map<String, Object>> listBatchPropEmployeeAttach(List<Long> employeeIds, String selectProps, String attachEntityName) {
        // Unlike the person variant, this has no filter argument and no try/catch, so remote
        // exceptions reach the caller.
        return (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIEmployeeService", "listBatchPropEmployeeAttachs", new Object[]{employeeIds, selectProps, attachEntityName});
    }

    /**
     * 根据用户ID获取人员信息，调用失败或无数据时返回空map
     */
    public Map<String, Object> getPersonInfoByUserId(long userId) {
        // No try/catch, so remote exceptions propagate; the response is expected to carry a
        // Boolean "success" and a "data" map.
        Map<String, Object> personBaseInfoMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "getPersonModelIdByUserId", new Object[]{Long.valueOf(userId)});
        // Only a non-empty response with success true can yield data; every other case returns a
        // new empty HashMap, never null.
        if (!CollectionUtils.isEmpty(personBaseInfoMap) && ((Boolean)personBaseInfoMap.get("success")).booleanValue()) {
            Map<String, Object> dataMap = (Map<String, Object>)personBaseInfoMap.get("data");
            if (CollectionUtils.isEmpty(dataMap)) {
                logger.info("===========HrpiService=== getPersonInfoByUserId data is null===");
                return new HashMap<>();
            }
            return dataMap;
        }
        logger.info("===========HrpiService=== call getPersonInfoByUserId fail===");
        return new HashMap<>();
    }

    /**
     * 根据行政组织ID，获取主负责人
     */
    public List<Map<String, Object>> getMainChargeInfoByOrg(long orgId) {
        // The remote method takes a list, so the single org id is wrapped in a one-element list.
        return (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIWorkRoleService", "getMainChargeByOrg", new Object[]{Lists.newArrayList(new Long[]{Long.valueOf(orgId)})});
    }

    /**
     * 根据任职经历Id  查找直接上级
     */
    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(long depEmpLongId) {
        // The start time is used only to log the call's duration together with its argument and
        // result.
        long startTime = System.currentTimeMillis();
        Map<Long, List<Map<String, Object>>> directSuperiorMap = (Map<Long, List<Map<String, Object>>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIWorkRoleService", "getDirectSuperiorByDepempId", new Object[]{Lists.newArrayList(new Long[]{Long.valueOf(depEmpLongId)})});
        logger.info("invoke hrpi getDirectSuperiorByDepempId param:{},return data :{} ,cost time:{}", new Object[]{Lists.newArrayList(new Long[]{Long.valueOf(depEmpLongId)}), directSuperiorMap, Long.valueOf(System.currentTimeMillis() - startTime)});
        return directSuperiorMap;
    }

    /**
     * 根据人员ID获取人员关联的Userid
     * @param idMaps 人员ID类型 -> 人员ID列表
     */
    public List<Long> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        // "data" is read only when success is true; a false flag returns an empty list.
        Map<String, Object> userInfo = (Map<String, Object>)HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo", new Object[]{idMaps});
        if (!((Boolean)userInfo.get("success")).booleanValue()) {
            return new ArrayList<>();
        }
        HashMap hashMap = (HashMap)userInfo.get("data");
        List<Long> idList = new ArrayList<>();

        Map<Long, Map<String, Long>> ids = hashMap;
        // Each entry's inner map is scanned for the key "user" and its value collected; for
        // example, data {10 -> {"user": 55}, 11 -> {"user": 56}} yields [55, 56] in HashMap
        // iteration order, and entries without a "user" key add nothing.
        for (Map.Entry<Long, Map<String, Long>> entry : ids.entrySet()) {
            Map<String, Long> value = entry.getValue();
            List<Long> userList = value.entrySet().stream().filter(x -> "user".equals(x.getKey())).map(a -> a.getValue()).collect(Collectors.toList());
            idList.addAll(userList);
        }
        return idList;
    }


    /**
     * 根据ID查询任职经历主表信息
     */
    public DynamicObject getEmpJobRelByEmpProsel(String fields, long pkValue) {
        // Looks up one assignment record by primary key and loads only the requested fields.
        return HRPI_EMPPOSORGREL.queryOne(fields, Long.valueOf(pkValue));
    }

    /**
     * 单条查询人员工龄
     */
    public DynamicObject perSerLenQueryOne(String selectProperties, QFilter[] qFilters) {
        return HRPI_PERSERLEN_HELPER.queryOne(selectProperties, qFilters);
    }

    /**
     * 获取学历信息
     *
     * @param selectProperties 字段
     * @param qFilters         过滤条件
     */
    public DynamicObject queryEducation(String selectProperties, QFilter[] qFilters) {
        return HRPI_EDU_EXP_HELPER.queryOne(selectProperties, qFilters);
    }

    /**
     * 计算司龄
     */
    public double getCompanyServiceAge(long employeeId) {

        // The per-person service-length record is looked up by employee id; if there is none, the
        // age is 0.0.
        QFilter idFilter = new QFilter("employee", "=", Long.valueOf(employeeId));

        DynamicObject dynamicObject = perSerLenQueryOne("firstjoincomdate,joinworktime,adjustcomtime", new QFilter[]{idFilter});
        if (ObjectUtils.isEmpty(dynamicObject)) {
            return 0.0D;
        }
        Date firstJoinComDate = dynamicObject.getDate("firstjoincomdate");
        // The year difference from the first company join date to now is used; a missing join date
        // counts as zero years.
        BigDecimal diffCom = (firstJoinComDate == null) ? BigDecimal.ZERO : BigDecimal.valueOf(HRDateTimeUtils.dateDiff("yyyy", firstJoinComDate, new Date()));
        // The stored adjustment is added to the year difference, e.g. adjustcomtime 0.5 and a
        // difference of 3 gives 3.5, which is then returned as 3.50.
        BigDecimal comSerCount = dynamicObject.getBigDecimal("adjustcomtime").add(diffCom);
        // Rounds HALF_UP, so an adjustment of 1.005 plus 3 years gives 4.01.
        return comSerCount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 获取最高学历
     */
    public DynamicObject getEducation(long personId) {

        // Combines the person filter with the highest-degree flag, and queryEducation returns a
        // single record with id, education and its name, or whatever queryOne gives when nothing
        // matches.
        QFilter personIdFilter = new QFilter("person", "=", Long.valueOf(personId));
        QFilter highestEduFilter = new QFilter("ishighestdegree", "=", "1");
        return queryEducation("id,education,education.name", new QFilter[]{personIdFilter, highestEduFilter});
    }

    /**
     * 根据人员id查询任职信息，获取主任职的depemp_id
     */
    public String getPrimaryEmposorgrels(long personId) {

        // Exceptions from the remote call are not caught; an empty or null list returns "".
        List<Map<String, Object>> empPosOrgRelList = (List<Map<String, Object>>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "listEmpposorgrels", new Object[]{Long.valueOf(personId)});
        if (CollectionUtils.isEmpty(empPosOrgRelList)) {
            return "";
        }
        // isprimary is compared with the string "1", and the first matching row's depemp_id is
        // turned into a string; with no primary row the result is "".
        return empPosOrgRelList.stream().filter(empPosOrgRel -> "1".equals(empPosOrgRel.get("isprimary"))).map(empPosOrgRel -> empPosOrgRel.get("depemp_id")).findFirst().orElse("").toString();
    }


    /**
     * 获取直接上级
     */
    public Map<String, Object> getSupervisor(long personId) {

        // The value named deptId is the depemp_id of the primary assignment, which becomes the key
        // for the superior lookup.
        String deptId = getPrimaryEmposorgrels(personId);
        logger.info("deptId ====" + deptId);
        Map<String, Object> dsrMap = new HashMap<>(16);
        if (HRStringUtils.isEmpty(deptId)) {
            return dsrMap;
        }

        // The string must be numeric, because Long.parseLong throws NumberFormatException
        // otherwise.
        Map<Long, List<Map<String, Object>>> directSuperMap = getDirectSuperiorByDepempId(Long.parseLong(deptId));
        logger.info("direct ====" + directSuperMap);
        if (CollectionUtils.isEmpty(directSuperMap)) {
            return dsrMap;
        }
        // The result map is read with the same id as a Long key; a missing or empty entry yields
        // the empty map.
        List<Map<String, Object>> dsrList = directSuperMap.get(Long.parseLong(deptId));
        if (CollectionUtils.isEmpty(dsrList)) {
            return dsrMap;
        }
        // Only the first listed superior is returned, with all others dropped.
        return dsrList.get(0);


    }

    /**
     * 获取userId
     */
    public List<Long> getUserIdFromPersonId(long personId, String selectType) {

        // Builds a one-entry request map, e.g. selectType "person" and id 7 give {"person": [7]},
        // which getUserIdByPersonInfo sends to the remote service.
        Map<String, List<Long>> idMaps = new HashMap<>(16);

        List<Long> pids = new ArrayList<>();
        pids.add(personId);

        idMaps.put(selectType, pids);

        return this.getUserIdByPersonInfo(idMaps);
    }


    /**
     * 批量查询人员信息
     */
    public Map<String, Object> queryPersonInfoByUserIds(List<Long> userIds) {
        Map<String, Object> idMappingMap = Maps.newHashMap();
        try {
            // On an exception the empty map is returned after logging at error level.
            idMappingMap = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "queryPersonInfoByUserIds", new Object[]{userIds});
        } catch (Exception exception) {
            logger.error("IHRPIPersonService###queryPersonInfoByUserIds#throw-exception,userId:{}", userIds, exception);
        }
        logger.info("IHRPIPersonService###queryPersonInfoByUserIds#userId:{},idMappingMap:{}", userIds, idMappingMap);
        return idMappingMap;
    }

    /**
     * Fetches a person's primary assignment from the hrpi person service, returning an empty map
     * if the call throws.
     */
    public Map<String, Object> getPrimaryEmpInfo(Long personId) {
        Map<String, Object> primaryEmpInfo = Maps.newHashMap();
        try {
            primaryEmpInfo = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIPersonService", "getPrimaryEmpposorgrel", new Object[]{personId});
        } catch (Exception exception) {
            logger.error("IHRPIPersonService###getPrimaryEmpposorgrel#throw-exception,personId:{}", personId, exception);
        }
        logger.info("IHRPIPersonService###getPrimaryEmpposorgrel#personId:{},primaryEmpInfo:{}", personId, primaryEmpInfo);
        return primaryEmpInfo;
    }

    /**
     * 批量查询主任职经历信息
     */
    public Map<Long, Map<String, Long>> queryPrimaryEmpInfoByEmpIds(List<Long> empIds) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        // Filters to the given employees' current-version, business-status-1, primary assignments
        // and reads the raw field values.
        DynamicObject[] primaryEmpInfo = serviceHelper.queryOriginalArray("id,person,employee,adminorg,position,stdposition,job", new QFilter[]{new QFilter("employee", "in", empIds), new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "1"), new QFilter("isprimary", "=", "1")});
        // The result is keyed by employee id; if two rows share an employee, the later row
        // replaces the earlier one.
        Map<Long, Map<String, Long>> resultMap = Maps.newHashMapWithExpectedSize(primaryEmpInfo.length);
        Arrays.stream(primaryEmpInfo).forEach(item -> {
            Map<String, Long> idMapping = Maps.newHashMap();

            // The selected id field is not copied; each value map holds person, adminorg,
            // position, stdposition and job.
            idMapping.put("person", Long.valueOf(item.getLong("person")));
            idMapping.put("adminorg", Long.valueOf(item.getLong("adminorg")));
            idMapping.put("position", Long.valueOf(item.getLong("position")));
            idMapping.put("stdposition", Long.valueOf(item.getLong("stdposition")));
            idMapping.put("job", Long.valueOf(item.getLong("job")));

            resultMap.put(Long.valueOf(item.getLong("employee")), idMapping);
        });
        return resultMap;
    }

    /**
     * 根据雇员id查询主任职经历信息
     */
    public static Map<String, Long> queryPrimaryEmpInfoByEmpId(Long empId) {
        // Static single-employee form of the batch query with the same four filters; when no row
        // matches, an empty map is returned.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_empposorgrel");
        DynamicObject primaryEmpInfo = serviceHelper.queryOriginalOne("id,person,employee,adminorg,position,stdposition,job", new QFilter[]{new QFilter("employee", "=", empId), new QFilter("iscurrentversion", "=", "1"), new QFilter("businessstatus", "=", "1"), new QFilter("isprimary", "=", "1")});
        Map<String, Long> resultMap = Maps.newHashMap();
        if (!Objects.isNull(primaryEmpInfo)) {
            resultMap.put("person", Long.valueOf(primaryEmpInfo.getLong("person")));
            resultMap.put("adminorg", Long.valueOf(primaryEmpInfo.getLong("adminorg")));
            resultMap.put("position", Long.valueOf(primaryEmpInfo.getLong("position")));
            resultMap.put("stdposition", Long.valueOf(primaryEmpInfo.getLong("stdposition")));
            resultMap.put("job", Long.valueOf(primaryEmpInfo.getLong("job")));
        }
        return resultMap;
    }

    /**
     * 根据人员标识查询主任职
     */
    public Map<Long, List<DynamicObject>> getPrimaryEmpPosOrgRelByPersonIds(String selectProperties, List<Long> personIds) {
        // An empty or null list returns an immutable empty map without querying.
        if (CollectionUtils.isEmpty(personIds)) {
            return Collections.emptyMap();
        }
        QFilter personIdsFilter = new QFilter("person.id", "in", personIds);
        QFilter isPrimaryFilter = new QFilter("isprimary", "=", "1");

        // Rows are sorted by startdate descending, and groupingBy keeps that order, so each
        // person's list starts with the latest primary assignment.
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{personIdsFilter, IS_CURRENT_VERSION, EFFECTIVE_DATA_STATUS, isPrimaryFilter}, "startdate DESC");

        if (Objects.isNull(empPosArr) || empPosArr.length == 0) {
            return Collections.emptyMap();
        }

        // The grouping reads person.id from each row, so selectProperties must include it.
        return Arrays.<DynamicObject>stream(empPosArr).collect(Collectors.groupingBy(p -> Long.valueOf(p.getLong("person.id"))));
    }

    /**
     *  查询雇员任职信息
     */
    public  Map<String, Object> listEmpJobRel(List<Long> employeeIds) {
        Map<String, Object> data = Maps.newHashMap();
        try {
            // On an exception the empty map is returned, and the result is logged at info level.
            data = (Map<String, Object>)HRMServiceHelper.invokeHRMPService(APP_NUM, "IHRPIEmployeeService", "listEmpJobRel", new Object[]{employeeIds});
        }
        catch (Exception exception) {
            logger.error("IHRPIEmployeeService###listEmpJobRel#throw-exception,employeeIds:{}", employeeIds, exception);
        }
        logger.info("IHRPIEmployeeService###listEmpJobRel#employeeIds:{},data:{}", employeeIds, data);
        return data;
    }

}
