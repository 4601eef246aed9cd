/*
 * Gathers thin wrappers around platform and HR services for the tdcs business layer. These cover
 * data-permission filters and system parameters, which are read and saved with one fixed parameter
 * tuple. Direct ORM queries on employee, position, job and person entities go through static
 * HRBaseServiceHelper instances. Remote calls into the hrcs, hrpi and hpfs services go through
 * HRMServiceHelper, and their results are cast straight to the map or list types callers expect.
 * getChgPersonNumberInfo and getChgPersonNameInfo combine getChgInfoDetailByRecordId with
 * queryPersonInfoByIds to compare person records before and after a change.
 */
package kd.tdc.tdcs.bussiness.application.external;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.filter.PermissionFilterUtil;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamOperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserService;
import kd.bos.time.TimeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.tdc.tdcs.common.constants.CommonConstants;
import kd.tdc.tdcs.common.constants.PreSetDataIdConstants;
import kd.tdc.tdcs.common.constants.TDCPermConstants;

/**
 * 外部服务
 */
public class ExternalService {
    private static final Log logger = LogFactory.getLog(ExternalService.class);
    /**
     * Each helper is bound to one entity number and shared by every instance. HRPI_EMPPOSORGREL
     * backs both getEmpPosOrgRel overloads, empPosOrgRelQueryOneByQFilter and
     * queryEmpExpOrderByStartDate.
     */
    private static final HRBaseServiceHelper HRPI_EMPPOSORGREL = new HRBaseServiceHelper("hrpi_empposorgrel");
    private static final HRBaseServiceHelper HRPI_EMPJOBREL_HELPER = new HRBaseServiceHelper("hrpi_empjobrel");
    private static final HRBaseServiceHelper HRPI_PERSON_HELPER = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper JOB_HELPER = new HRBaseServiceHelper("hbjm_jobhr");
    private static final HRBaseServiceHelper JOB_MANAGER_HELPER = new HRBaseServiceHelper("hbjm_standardjobseqhr");
    private static final HRBaseServiceHelper JOB_SEQ_HELPER = new HRBaseServiceHelper("hbjm_jobseqhr");
    private static final HRBaseServiceHelper STD_POSITION_HELPER = new HRBaseServiceHelper("hbpm_stposition");
    private static final HRBaseServiceHelper TYPE_HELPER = new HRBaseServiceHelper("hbpm_positiontype");
    private static final HRBaseServiceHelper POSITION_HELPER = new HRBaseServiceHelper("hbpm_positionhr");
    private static final HRBaseServiceHelper HBSS_POS_TYPE_HELPER = new HRBaseServiceHelper("hbss_postype");
    private static final String JOB_MANAGER = "1010_S";

    /**
     * Business field id passed unchanged as an argument to the three hrcs strategy calls that
     * resolve an HR business unit.
     */
    private static final long BUSINESS_FIELD = 1180;
    private static final String HRPI = "hrpi";
    /**
     * Method and service names of the hrpi person service, shared by several remote calls below.
     */
    private static final String LIST_PERSON_ATTACHS = "listPersonAttachs";
    private static final String IHRPI_PERSON_SERVICE = "IHRPIPersonService";


    /**
     * 获取数据权限规则
     */
    public static List<QFilter> buildDataPermFilters(String appId, String entityNumber) {
        // Collects zero, one or two filters; super users get the empty list, meaning no extra
        // restriction.
        List<QFilter> qFilterList = new ArrayList<>();

        boolean superUser = PermissionServiceHelper.isSuperUser(RequestContext.get().getCurrUserId());
        //如果是超级用户， 则直接返回
        if(superUser) {
            return qFilterList;
        }
        // Asks the hrcs data permission service for the current user's view rule on this entity.
        // The app's metadata key is turned into its runtime id through AppMetadataCache first. The
        // last argument is passed as null.
        QFilter dataRuleFilter = (QFilter) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSDataPermissionService",
                "getDataRule", new Object[]{
                        RequestContext.get().getCurrUserId(),
                        AppMetadataCache.getAppInfo(appId).getId(),
                        entityNumber,
                        TDCPermConstants.PERMITEM_VIEW, null});
        // A null rule means the service imposes nothing, so only real filters enter the list.
        if (dataRuleFilter != null) {
            qFilterList.add(dataRuleFilter);
        }
        // The special data-permission filter for the view action is added independently of the
        // rule above, so both may be present.
        QFilter specialDataPermissionFilter = PermissionFilterUtil.getSpecialDataPermissionFilter(appId,
                entityNumber, "view", new TimeService(), new UserService());

        if (specialDataPermissionFilter != null) {
            qFilterList.add(specialDataPermissionFilter);
        }

        return qFilterList;

    }

    /**
     * 获取系统参数
     * @param appKey 为元数据的appid
     * @return 参数具体内容
     */
    public static Map<String, Object> getSystemParam(String appKey) {
        // Converts the metadata key to the app id and builds AppParam with the fixed type "34",
        // the default org and 0. The other getSystemParam overload and updateSystemParam use the
        // same tuple, so writes and reads address the same parameter set.
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        AppParam appParam = new AppParam(appId, "34", CommonConstants.DEFAULT_ORG_ID, 0);
        // Returns the whole cached parameter map for the app.
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam);
    }


    /**
     * 获取系统参数
     * @param paramKey 参数名称
     */
    public static Object getSystemParam(String appKey, String paramKey) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        // Same lookup as the single-argument overload, but returns only the value stored under
        // paramKey.
        AppParam appParam = new AppParam(appId, "34", CommonConstants.DEFAULT_ORG_ID, 0);
        //根据appparam查询参数
        return SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
    }

    /**
     * 更新系统参数
     * @param appKey 为元数据的appid
     */
    public static boolean updateSystemParam(String appKey, Map<String, Object> param) {
        AppInfo appInfo = AppMetadataCache.getAppInfo(appKey);
        String appId = appInfo.getId();
        // Saves with the same "34", default org and 0 values the read methods use. The caller
        // learns only the success flag, not which keys were stored.
        ParamOperationResult paramOperationResult = SystemParamServiceHelper.saveAppParameter("34",
                CommonConstants.DEFAULT_ORG_ID, 0, appId, param);
        return paramOperationResult.isSuccess();

    }

    /**
     * Returns rows keyed by id. An empty or null id list, or no matching rows, yields
     * Collections.emptyMap(), which is immutable, so callers must copy before adding. On duplicate
     * ids the first row is kept.
     */
    public Map<Long, DynamicObject> getEmpPosOrgRel(String selectProperties, List<Long> pkIds) {
        if (CollectionUtils.isEmpty(pkIds)) {
            return Collections.emptyMap();
        }
        QFilter idFilter = new QFilter("id", QCP.in, pkIds);
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{idFilter});
        if (Objects.isNull(empPosArr) || empPosArr.length == 0) {
            return Collections.emptyMap();
        }
        return Arrays.stream(empPosArr).collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }

    /**
     * Same as the two-argument overload, with an extra equality filter on apositiontype. A null
     * positionType is passed to the filter as is.
     */
    public Map<Long, DynamicObject> getEmpPosOrgRel(String selectProperties, List<Long> pkIds, String positionType) {
        if (CollectionUtils.isEmpty(pkIds)) {
            return Collections.emptyMap();
        }
        QFilter idFilter = new QFilter("id", QCP.in, pkIds);
        QFilter positionTypeFilter = new QFilter("apositiontype", QCP.equals, positionType);
        DynamicObject[] empPosArr = HRPI_EMPPOSORGREL.query(selectProperties, new QFilter[]{idFilter, positionTypeFilter});
        if (Objects.isNull(empPosArr) || empPosArr.length == 0) {
            return Collections.emptyMap();
        }
        return Arrays.stream(empPosArr).collect(Collectors.toMap(value -> value.getLong("id"), value -> value, (v1, v2) -> v1));
    }


    /**
     * 根据管理员工策略获取HRBU
     *
     * @param orgId 组织id
     * @param personId 人员id
     * @param perGroupId 人员组id
     * @return 策略服务返回结果
     */
    public Map<String, Object> getHRBUFromManageEmpStrategy(Long orgId, Long personId, Long perGroupId) {
        // Arguments go in the order org, person, BUSINESS_FIELD, person group. The raw service map
        // is returned unchanged, including its hrbu entry.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSStrategyService", "getHrbuFromManageEmpStrategy", new Object[]{orgId,
                        personId, BUSINESS_FIELD, perGroupId});
    }

    /**
     * Makes the same strategy call as getHRBUFromManageEmpStrategy but reduces the result to the
     * id of the hrbu object.
     */
    public long getBuIdByAdminOrgId(long adminOrgId, long personId, long perGroupId) {
        Map<String, Object> map = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSStrategyService", "getHrbuFromManageEmpStrategy", new Object[]{adminOrgId,
                        personId, BUSINESS_FIELD, perGroupId});
        // Examples: an empty or null map gives 0, a map whose hrbu is null gives 0, and a map
        // holding an hrbu object with id 42 gives 42. Zero therefore doubles as "not found".
        return CollectionUtils.isEmpty(map) ? 0 : map.get("hrbu") == null ? 0 : ((DynamicObject) map.get("hrbu")).getLong("id");
    }

    /**
     * Always fetches attachments of metadata hrpi_emptrainfile for the person. It logs the
     * request, then logs either the empty outcome or the full result.
     */
    public List<Map<String, Object>> getEmpTrainInfo(long personId) {
        //根据人员和附件附件元数据获取附件信息
        logger.info("hrpi-->{}-->{}-->{}-->personId:{}", IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                "hrpi_emptrainfile", personId);
        List<Map<String, Object>> result = (List<Map<String, Object>>) HRMServiceHelper
                .invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                        new Object[]{personId, "hrpi_emptrainfile"});
        // A null or empty service result becomes a new mutable ArrayList, so callers never receive
        // null here.
        if (CollectionUtils.isEmpty(result)) {
            logger.info("hrpi-->{}-->{}-->{}-->return is null", IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                    "hrpi_emptrainfile");
            return new ArrayList<>();
        } else {
            logger.info("hrpi-->{}-->{}-->{}-->return:{}", IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                    "hrpi_emptrainfile", result);
            return result;
        }
    }


    /**
     * 个人基本信息
     */
    public Map<String, Object> getPersonInfo(long personId) {
        logger.info("hrpi-->getPersonInfo-->personId:{}", personId);
        // The response map is returned unchanged and may be null; it is logged as received.
        Map<String, Object> personInfoMap = (Map<String, Object>) HRMServiceHelper
                .invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, "getPersonInfo",
                        new Object[]{personId});
        logger.info("hrpi-->getPersonInfo-->personInfoMap:{}", personInfoMap);
        return personInfoMap;
    }

    public DynamicObject getPositionInfo(long employeeId) {

        // Uses a fresh helper on hrpi_empjobrel rather than the shared HRPI_EMPJOBREL_HELPER; both
        // address the same entity.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_empjobrel");

        QFilter qFilterEmployeeId = new QFilter("employee", "=", employeeId);
        QFilter qFilterIsCurrentVersion = new QFilter("iscurrentversion", "=", "1");
        QFilter qFilterDataStatus = new QFilter("datastatus", "=", "1");
        // Restricts to the employee's row where iscurrentversion and datastatus both equal "1";
        // queryOne yields a single row or null.
        QFilter[] qFilters = new QFilter[]{qFilterEmployeeId,
                qFilterIsCurrentVersion,
                qFilterDataStatus
        };

        String selectFiled = "job,joblevel,jobgrade,jobclass,jobfamily,jobseq";
        DynamicObject result = helper.queryOne(selectFiled, qFilters);
        logger.info("hrpi-->getPositionInfo-->result:{}", result);
        return result;
    }


    /**
     * 根据人员和附件元数据获取附件信息
     *
     * @param personId 人员id
     * @param metaString 附件元数据标识
     * @return 附件信息
     */
    public List<Map<String, Object>> listPersonAttachs(long personId, String metaString) {
        logger.info("ExternalService-->{}->personId:{},metaString:{}", LIST_PERSON_ATTACHS, personId,
                metaString);
        // Unlike getEmpTrainInfo, the metadata is caller-chosen and the service result, null
        // included, is passed through.
        List<Map<String, Object>> resultList = (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, IHRPI_PERSON_SERVICE, LIST_PERSON_ATTACHS,
                new Object[]{personId, metaString});
        logger.info("ExternalService-->{}->personId:{},metaString:{}", LIST_PERSON_ATTACHS, personId,
                metaString);
        return resultList;
    }

    public long getHrBuByBusinessType(Map<Long, Set<Long>> orgId2BusinessType, Long businessObjectId) {
        // Sends the org-to-business-type map, BUSINESS_FIELD and the business object id. The
        // result is reduced to the hrbu id exactly as in getBuIdByAdminOrgId, so 0 means no unit.
        Map<String, Object> map = (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrcs",
                "IHRCSStrategyService", "getHrBuByBusinessType", new Object[]{orgId2BusinessType,
                        BUSINESS_FIELD, businessObjectId});
        return CollectionUtils.isEmpty(map) ? 0 : map.get("hrbu") == null ? 0 : ((DynamicObject) map.get("hrbu")).getLong("id");
    }

    /**
     * 根据员工id查询员工的级别信息
     *
     * @param idSet 员工id集合
     * @return 员工任职信息
     */
    public DynamicObject[] queryEmpJobLevelByEmpIds(Set<Long> idSet) {
        // Reads raw rows of the shared job-relation helper for every employee in idSet, limited to
        // datastatus "1" and the current version. Each row carries id, employee, jobgrade and
        // joblevel.
        return HRPI_EMPJOBREL_HELPER.queryOriginalArray("id,employee,jobgrade,joblevel", new QFilter[]{
                new QFilter("employee", QCP.in, idSet),
                new QFilter("datastatus", QCP.equals, "1"),
                new QFilter("iscurrentversion", QCP.equals, "1")
        });
    }


    public Map<Long, Object> queryBosUserBy(Map<String, List<Long>> idMaps) {

        // Returns only the data entry of the response, cast to a map keyed by Long; the response
        // map itself is dereferenced directly.
        Map<String, Object> result = (Map<String, Object>) HRMServiceHelper
                .invokeHRMPService("hrpi", IHRPI_PERSON_SERVICE, "getUserIdByPersonInfo",
                        new Object[]{idMaps});
        return (Map<Long, Object>) result.get("data");

    }

    public Map<String, Object> queryPersonalInfo(Long personId) {

        // Passes through the person base info map from the hrpi person service.
        return (Map<String, Object>) HRMServiceHelper.invokeHRMPService("hrpi", IHRPI_PERSON_SERVICE, "getPersonBaseInfo",
                new Object[]{personId});
    }


    /**
     * 根据人员变动登记单据获取人员id
     *
     * @param chgRecordId 人员变动登记单据
     */
    public Map<String, Object> getPerIdByChgRecordId(Long chgRecordId) {


        // Calls getChgInfoByRecordId through invokeBizService with cloud hr and app hpfs.
        // getPerIdByChgCategoryId reaches the same method through invokeHRService and swallows
        // errors, whereas exceptions here reach the caller.
        return (Map<String, Object>) HRMServiceHelper.invokeBizService("hr", "hpfs", "IHPFSPersonChgService",
                "getChgInfoByRecordId", new Object[]{
                        chgRecordId});
    }

    public Map<String, Object> getEmpentrel(long employeeId) {
        logger.info("IHRPIEmployeeService-->getEmpentrel-->employeeId:{}", employeeId);
        // Logs the employee id and the raw response, and returns the response unchanged.
        Map<String, Object> empentrelMap = (Map<String, Object>) HRMServiceHelper
                .invokeHRMPService("hrpi", "IHRPIEmployeeService", "getEmpentrel", new Object[]{employeeId});
        logger.info("HRApplicationService-->getEmpentrel-->returnMap:{}", empentrelMap);
        return empentrelMap;
    }


    /**
     * 根据人员变动登记单据获取人员id
     *
     * @param chgCategoryId 人员变动登记单据
     */
    public Map<String, Object> getPerIdByChgCategoryId(Long chgCategoryId) {

        // Any exception is logged with the id and turned into an empty mutable HashMap. Callers
        // see a failure as a map without keys rather than an exception.
        try {
            logger.info("IHPFSPersonChgService###getChgInfoByRecordId:#chgCategoryId:{}", chgCategoryId);
            Map<String, Object> returnMap = (Map<String, Object>) HRMServiceHelper
                    .invokeHRService("hpfs", "IHPFSPersonChgService", "getChgInfoByRecordId",
                            new Object[]{chgCategoryId});
            logger.info("IHPFSPersonChgService###getChgInfoByRecordId:#returnData:{}", returnMap);
            return returnMap;
        } catch (Exception exception) {
            logger.error("IHPFSPersonChgService###getChgInfoByRecordId:#chgCategoryId:{};exception:{}", chgCategoryId, exception);

            return Maps.newHashMap();
        }

    }

    /**
     *    获取事务单据明细信息
     */
    public Map<String, Object> getChgInfoDetailByRecordId(long recordId) {

        // Failures again yield an empty HashMap. Both change-comparison methods below treat that
        // empty map as success false.
        try {
            logger.info("IHPFSPersonChgService###getChgInfoDetailByRecordId:#recordId:{}", recordId);
            Map<String, Object> returnMap = (Map<String, Object>) HRMServiceHelper
                    .invokeHRService("hpfs", "IHPFSPersonChgService", "getChgInfoDetailByRecordId",
                            new Object[]{recordId});
            logger.info("IHPFSPersonChgService###getChgInfoDetailByRecordId:#returnData:{}", returnMap);
            return returnMap;
        } catch (Exception exception) {
            logger.error("IHPFSPersonChgService###getChgInfoDetailByRecordId:#recordId:{};exception:{}", recordId, exception);

            return Maps.newHashMap();
        }

    }

    public DynamicObject queryPositionById(String selectProperties, Object pkValue) {
        // Returns the position row with this id from hbpm_positionhr, or null.
        return POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", QCP.equals, pkValue)});
    }

    public DynamicObject queryJobById(String selectProperties, Object pkId) {
        // Returns the job row with this id from hbjm_jobhr, or null.
        return JOB_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }


    public boolean isJobManager(Object pkId) {
        // Loads the job sequence and follows its standardjobseq reference. The dotted property
        // path reads the referenced object's id.
        DynamicObject seqDynamic = JOB_SEQ_HELPER.queryOne("standardjobseq", new QFilter[]{new QFilter("id", QCP.equals, pkId)});
        if (null == seqDynamic) {
            return false;
        }
        // True only when that id equals the preset management sequence id; a missing sequence row
        // gives false.
        return PreSetDataIdConstants.STANDARD_JOB_SEQ_HR_MANAGE == seqDynamic.getLong("standardjobseq.id");
    }

    public DynamicObject queryStdPositionById(String selectProperties, Object pkId) {
        // Returns the standard position row with this id, or null.
        return STD_POSITION_HELPER.queryOne(selectProperties, new QFilter[]{new QFilter("id", QCP.equals, pkId)});
    }

    public boolean isManager(Object pkId) {
        // Reads the position type's ismanagetype flag. Only the string "1" counts as manager, and
        // a missing row or any other value gives false.
        DynamicObject dynamicObject = TYPE_HELPER.queryOne("ismanagetype", new QFilter[]{new QFilter("id", QCP.equals, pkId)});
        if (null == dynamicObject) {
            return false;
        }
        return "1".equals(dynamicObject.getString("ismanagetype"));
    }

    public DynamicObject empPosOrgRelQueryOneByQFilter(String selectProperties, QFilter[] filters) {
        // Passes caller-built filters straight to the shared employee position-organization helper
        // and returns one row or null.
        return HRPI_EMPPOSORGREL.queryOne(selectProperties, filters);
    }

    public DynamicObject[] queryEmpExpOrderByStartDate(String selectProperties, QFilter[] filters) {
        // Rows come sorted by startdate descending, so index 0 holds the latest start.
        return HRPI_EMPPOSORGREL.queryOriginalArray(selectProperties,
                filters, "startdate desc");
    }

    /**
     * 更新消息中心的消息消费信息
     */
    public void updateConsumeMsgInfo(DynamicObject coordinationLog) {
        // 消息中心ID
        // 消息副号
        Map<String, Object> consumeMsgMap = Maps.newHashMap();
        // msgCenterId comes from the log's msgcenterbo field and msgsubno is copied as stored.
        // businessTypeId and handleStatus are fixed. consumeMsg is the localized all-succeeded
        // text from ResManager.
        consumeMsgMap.put("msgCenterId", coordinationLog.getLong("msgcenterbo"));
        consumeMsgMap.put("msgsubno", coordinationLog.get("msgsubno"));
        consumeMsgMap.put("businessTypeId", 106010L);
        consumeMsgMap.put("handleStatus", "1");
        consumeMsgMap.put("consumeMsg", ResManager.loadKDString("全部成功",
                "ExternalService_1", "tdc-tdcs-business"));
        HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSMsgService",
                "updateConsumeMsgInfo", new Object[]{consumeMsgMap});
    }

    /**
     * 根据单据formId查询元数据信息
     *
     * @param formIds 单据formId
     * @param cardNumber 编码过滤，为空时不过滤
     * @return 元数据信息
     */
    public DynamicObject[] queryFormInfoByFormIds(List<String> formIds, List<String> cardNumber) {
        // Queries form metadata for id, number, inheritpath and type.
        HRBaseServiceHelper formMeta = new HRBaseServiceHelper("bos_formmeta");
        QFilter qFilter = new QFilter("id", "in", formIds);
        // A null or empty cardNumber leaves only the id filter; otherwise the number list is
        // joined to it with and.
        if (!CollectionUtils.isEmpty(cardNumber)) {
            qFilter.and(new QFilter("number", "in", cardNumber));
        }
        return formMeta.query("id,number,inheritpath,type", new QFilter[]{qFilter});
    }

    public Map<Long, DynamicObject> queryPersonInfoByIds(String selectProperties, List<Long> ids) {
        // Missing ids are simply absent from the returned map, and a duplicate id keeps its first
        // row. The method does no null check on the query result.
        QFilter idsQFilter = new QFilter("id", "in",ids);
        DynamicObject[] result = HRPI_PERSON_HELPER.query(selectProperties, new QFilter[]{idsQFilter});
        return Arrays.stream(result).collect(Collectors.toMap
                (p -> p.getLong("id"), p -> p, (v1, v2) -> v1));
    }

    /**
     * 根据变更记录id获取人员发生的变更
     *
     * @param  recordId 变更记录id
     * @return 变更结果
     */
    public  Map<String,Object> getChgPersonNumberInfo(long recordId){
        // Defaults to isChange false and success true, so any early return below reports "no
        // change" unless the detail lookup itself failed.
        Map<String,Object> result=new HashMap<>(16);
        result.put("isChange",Boolean.FALSE);
        result.put("success",Boolean.TRUE);
        Map<String, Object> returnData = getChgInfoDetailByRecordId(recordId);

        // An empty map, which includes the swallowed-exception case, or a false success flag sets
        // success false.
        if(CollectionUtils.isEmpty(returnData)||!(Boolean) returnData.get("success")){
            result.put("success",Boolean.FALSE);
            return result;
        }

        Map<String, Object> data=(Map<String, Object>)returnData.get("data");

        // Change rows sit under data.data; only rows whose entity is hrpi_person are kept.
        List<Map<String, Object>> chgInfoData=(List<Map<String, Object>>)data.get("data");
        List<Map<String, Object>> personDataList = chgInfoData.stream().filter(p ->
                p.get("entity").equals("hrpi_person")).collect(Collectors.toList());

        // Fewer than two person rows means there is no old/new pair, and the default result is
        // returned with success true.
        if(personDataList==null||personDataList.size()<2){
            return result;
        }

        // The first row with chgmode "1" is taken as the old record and the first with chgmode "0"
        // as the new one. Both ids come from each row's idafter.
        Optional<Map<String, Object>> oldDataOptional = personDataList.stream().filter(p ->
                p.get("chgmode").equals("1")).findFirst();

        Optional<Map<String, Object>> newDataOptional = personDataList.stream().filter(p ->
                p.get("chgmode").equals("0")).findFirst();

        if(!oldDataOptional.isPresent()||!newDataOptional.isPresent()){
            return result;
        }

        Map oldDataMap = oldDataOptional.get();
        Map newDataMap = newDataOptional.get();
        // Ids are parsed from toString, so numeric values and numeric strings both work.
        Long oldPersonId =Long.valueOf(oldDataMap.get("idafter").toString());
        Long newPersonId =Long.valueOf(newDataMap.get("idafter").toString());

        List<Long> personIds = Arrays.asList(oldPersonId, newPersonId);
        Map<Long, DynamicObject> personInfoMap = queryPersonInfoByIds("id,number", personIds);


        DynamicObject oldPersonInfo = personInfoMap.get(oldPersonId);

        DynamicObject newPersonInfo = personInfoMap.get(newPersonId);
        String oldNumber="";
        String newNumber="";
        // isChange becomes true only when both persons exist and the new number is non-null and
        // differs. For example, old A01 and new A02 give true. If either person is missing, both
        // numbers stay empty strings.
        if( !Objects.isNull(oldPersonInfo)&&!Objects.isNull(newPersonInfo)){
            oldNumber = oldPersonInfo.getString("number");
            newNumber = newPersonInfo.getString("number");
            if(newNumber!=null&&!newNumber.equals(oldNumber)){
                result.put("isChange",Boolean.TRUE);
            }
        }

        // Ids and numbers are put even when isChange is false.
        result.put("oldPersonId",oldPersonId);
        result.put("newPersonId",newPersonId);
        result.put("oldNumber",oldNumber);
        result.put("newNumber",newNumber);

        return result;

    }

    /**
     * 根据变更记录id获取人员姓名发生的变更
     *
     * @param  recordId 变更记录id
     * @return 变更结果
     */
    public  Map<String,Object> getChgPersonNameInfo(long recordId){
        Map<String,Object> result=new HashMap<>(16);
        result.put("isChange",Boolean.FALSE);
        result.put("success",Boolean.TRUE);
        // Uses the same failure handling as getChgPersonNumberInfo. Here a single changed row is
        // enough, with no two-row minimum.
        Map<String, Object> returnData = getChgInfoDetailByRecordId(recordId);

        if(CollectionUtils.isEmpty(returnData)||!(Boolean) returnData.get("success")){
            result.put("success",Boolean.FALSE);
            return result;
        }

        Map<String, Object> data=(Map<String, Object>)returnData.get("data");

        List<Map<String, Object>> chgInfoData=(List<Map<String, Object>>)data.get("data");
        List<Map<String, Object>> personDataList = chgInfoData.stream().filter(p ->
                p.get("entity").equals("hrpi_person")).collect(Collectors.toList());

        if(personDataList==null){
            return result;
        }

        // Only the first chgmode "1" row is used, and both ids come from it: vidbefore and
        // idafter.
        Optional<Map<String, Object>> optional = personDataList.stream().filter(p ->
                p.get("chgmode").equals("1")).findFirst();

        if(!optional.isPresent()){
            return result;
        }

        Map<String, Object> changeDataMap = optional.get();
        Long beforePersonId=Long.valueOf(changeDataMap.get("vidbefore").toString());
        Long afterPersonId=Long.valueOf(changeDataMap.get("idafter").toString());

        // Loads both persons' names in one query keyed by id.
        Map<Long, DynamicObject> personInfoMap = queryPersonInfoByIds("id,name",Arrays.asList(beforePersonId,afterPersonId));

        // If either id has no person record, the default result with isChange=false is returned.
        if (Objects.isNull(personInfoMap.get(beforePersonId)) || Objects.isNull(personInfoMap.get(afterPersonId))) {
            return result;
        }
        String  beforeName = personInfoMap.get(beforePersonId).getString("name");
        String  afterName = personInfoMap.get(afterPersonId).getString("name");

        // Equal names return the default result without ids or names. For example, Li to Wang sets
        // isChange true and adds both ids and both names.
        if(beforeName.equals(afterName)){
            return result;
        }
        result.put("isChange",Boolean.TRUE);
        result.put("beforePersonId",beforePersonId);
        result.put("afterPersonId",afterPersonId);
        result.put("beforeName",beforeName);
        result.put("afterName",afterName);

        return result;

    }


    public static List<Map<String, Object>> listDataEmpOrgrels(List<Long> depempIds) {
        // Passes the ids to the hrpi IHRPIDepempService and returns its list unchanged.
        return (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIDepempService",
                "listDataEmpOrgrels", new Object[]{depempIds});
    }

    public static DynamicObject[] queryPosTypeByIds(String selectProperties, List<Long> pkIds) {
        // Returns hbss_postype rows for the given ids with the requested properties.
        QFilter idsFilter = new QFilter("id", "in", pkIds);
        return HBSS_POS_TYPE_HELPER.query(selectProperties, new QFilter[]{idsFilter});
    }

    public static Map<Long,Boolean> checkEmployeeStatusByPersonIds(List<Long> personIds) {
        logger.info("checkEmployeeStatusByPersonIds###personIds:{}", personIds);
        // Passes "person" as the second argument alongside the person ids. The returned map, keyed
        // by person id, is logged and returned unchanged.
        Map<Long,Boolean> map = (Map<Long,Boolean>) HRMServiceHelper.invokeHRMPService(HRPI, "IHRPIEmployeeService",
                "checkEmployeeStatus" , new Object[]{personIds,"person"});
        logger.info("checkEmployeeStatusByPersonIds###result:{}", map);
        return map;
    }

}
