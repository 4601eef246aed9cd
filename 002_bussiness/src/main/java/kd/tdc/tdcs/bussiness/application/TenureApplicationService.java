/*
 * Keeps an employee's tenure relation records (appointment and dismissal) in step with personnel
 * change messages, and saves an employee's performance rows. The message entry points run
 * preCheck, which fills the message body with employee and department-employee ids from the change
 * record through buildMessageBody. Then buildParam resolves the current employee-position relation
 * and decides whether it is managerial, and the map-based update methods insert or overwrite
 * relation records. Every outcome is written into the caller's coordination map as taskStatus and
 * taskInfo. The performance save applies deletes, inserts and updates inside one transaction.
 */
package kd.tdc.tdcs.bussiness.application;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.domain.tenure.service.OutRepRecordDomainService;
import kd.tdc.tdcs.bussiness.domain.tenure.service.TenureDomainService;
import kd.tdc.tdcs.common.constants.coordination.CoordTaskStatusEnum;
import kd.tdc.tdcs.common.perchange.ChangeTypeEnum;
import kd.tdc.tdcs.common.perchange.PositionTypeEnum;

/**
 * @name TenureApplicationService
 * @desc 任期管理相关业务处理
 */
public class TenureApplicationService {

    private static final Log LOG = LogFactory.getLog(TenureApplicationService.class);

    /**
     * Domain service that holds the appointment and dismissal relation queries and saves used by
     * the methods below.
     */
    private final TenureDomainService TENURE_DOMAIN_SERVICE = ServiceFactory.getService(TenureDomainService.class);

    private final OutRepRecordDomainService outRepRecordDomainService = ServiceFactory.getService(OutRepRecordDomainService.class);

    /**
     * Shared helper bound to the tdcs_performance entity; save uses it to build, query and delete
     * performance records.
     */
    private final static HRBaseServiceHelper PERFORMANCE_HELPER = new HRBaseServiceHelper("tdcs_performance");

    private final ExternalService externalService = ServiceFactory.getService(ExternalService.class);

    /**
     * save only persists collection rows whose source equals this value; rows from any other
     * source are ignored.
     */
    private final static String HANDLER_INPUT = "10";

    /**
     * 岗位-岗位分类
     */
    private final static String POSITION = "1";

    /**
     * 岗位-标准岗位分类
     */
    private final static String STANDARD_POSITION = "0";

    /**
     * 岗位-职位分类
     */
    private final static String JOB = "2";

    /**
     * Each paramMap entry is copied onto the record with set, so every key must be a property of
     * the relation entity. positiontype picks at most one lookup, by position, job or standard
     * position. If the matching id is absent, no lookup runs and a new record is inserted.
     */
    public ApiResult updateRelationalConfig(Map<String, Object> paramMap) {
        LOG.info("tdcs-updateRelationalConfig,paramMap:{}",paramMap);
        Object employee = paramMap.get("employee");
        Object position = paramMap.get("position");
        Object positionType = paramMap.get("positiontype");
        DynamicObject[] relationals = null;
        if (null != position && POSITION.equals(positionType)) {
            relationals = TENURE_DOMAIN_SERVICE.queryByEmpAndPosition(employee,position, POSITION);
        }
        Object job = paramMap.get("job");
        if (null != job && JOB.equals(positionType)) {
            relationals = TENURE_DOMAIN_SERVICE.queryByEmpAndJob(employee,job,JOB);
        }
        Object standardPosition = paramMap.get("standardposition");
        if (null != standardPosition && STANDARD_POSITION.equals(positionType)) {
            relationals = TENURE_DOMAIN_SERVICE.queryByEmpAndStandardPosition(employee,standardPosition,STANDARD_POSITION);
        }
        // 不存在岗位类别 or 岗位不存在，直接新增
        if (null == relationals || relationals.length == 0) {
            insertRelationalData(paramMap);
            return ApiResult.success(ResManager.loadKDString("更新任命任职经历管理关系表成功。", "TenureApplicationService_4", "tdc-tdcs-business", new Object[0]));
        }
        else {
            // empposrel defaults to 0L when absent, and the cast needs a Long value; buildParam
            // supplies it from getLong.
            Object empRelObj = paramMap.get("empposrel") == null ? 0L : paramMap.get("empposrel");
            long empRelId = (long) empRelObj;
            // Keeps only the existing relations tied to the same employee-position relation id as
            // the incoming data.
            List<DynamicObject> currentEmpPosList = Arrays.stream(relationals)
                    .filter(relational -> empRelId == relational.getLong("empposrel.id"))
                    .collect(Collectors.toList());
            long currUserId = RequestContext.get().getCurrUserId();
            Date date = new Date();
            //同人岗不存在时，更新最新修改时间的一条非拉取任命数据
            if (CollectionUtils.isEmpty(currentEmpPosList)) {
                // With no record for this exact relation, the most recently modified record that
                // was not pulled is overwritten; pulled records are never reused here.
                List<DynamicObject> list = Arrays.stream(relationals)
                        //非拉取任命数据，按修改时间倒序
                        .filter(relational -> !relational.getBoolean("ispull"))
                        .sorted(Comparator.comparing(relational -> relational.getDate("modifytime"), Comparator.reverseOrder()))
                        .collect(Collectors.toList());
                // Every existing record is a pulled one, so a new record is added rather than
                // changing pulled data.
                if (CollectionUtils.isEmpty(list)) {
                    insertRelationalData(paramMap);
                    return ApiResult.success(ResManager.loadKDString("更新任命任职经历管理关系表成功。", "TenureApplicationService_4", "tdc-tdcs-business", new Object[0]));
                }
                DynamicObject dynamicObject = list.get(0);
                // modifytime is set before the parameters are copied, so a modifytime key in
                // paramMap would win.
                dynamicObject.set("modifytime", date);
                paramMap.forEach(dynamicObject::set);
                TENURE_DOMAIN_SERVICE.updateRelational(dynamicObject);
                return ApiResult.success(ResManager.loadKDString("更新任命任职经历管理关系表成功。", "TenureApplicationService_4", "tdc-tdcs-business", new Object[0]));
            }
            //同人岗中是当前岗位
            DynamicObject dynamicObject = currentEmpPosList.get(0);
            boolean ispull = dynamicObject.getBoolean("ispull");
            //更新该条当前岗位信息
            if (!ispull) {
                dynamicObject.set("modifier", currUserId);
                dynamicObject.set("modifytime", date);
                paramMap.forEach(dynamicObject::set);
                TENURE_DOMAIN_SERVICE.updateRelational(dynamicObject);
                return ApiResult.success(ResManager.loadKDString("更新任命任职经历管理关系表成功。", "TenureApplicationService_4", "tdc-tdcs-business", new Object[0]));
            }
            // The matching record is pulled, so it is left unchanged; in the message flow this
            // failure becomes a NOT_EXECUTE task status.
            return ApiResult.fail(ResManager.loadKDString("不需要更新。", "TenureApplicationService_8", "tdc-tdcs-business", new Object[0]));
        }
    }

    /**
     * Builds a new empty appointment relation from the domain service, fills it and saves it.
     */
    private void insertRelationalData(Map<String, Object> paramMap) {
        DynamicObject emptyDy = TENURE_DOMAIN_SERVICE.getRelationalEmptyDy();
        buildDynamicObject(paramMap, emptyDy);
        TENURE_DOMAIN_SERVICE.saveRelational(emptyDy);
    }

    /**
     * Audit fields go in first and paramMap entries may override them. ispull is forced to false
     * last, so an inserted record is never marked as pulled whatever the map holds.
     */
    private void buildDynamicObject(Map<String, Object> paramMap, DynamicObject emptyDy) {
        long currUserId = RequestContext.get().getCurrUserId();
        Date date = new Date();
        emptyDy.set("modifier", currUserId);
        emptyDy.set("modifytime", date);
        emptyDy.set("creator", currUserId);
        emptyDy.set("createtime", date);
        paramMap.forEach(emptyDy::set);
        emptyDy.set("ispull", Boolean.FALSE);
    }

    /**
     * Deletes one external report record by primary key through the domain service.
     */
    public void deleteOutRepRecord(long pkId){
        outRepRecordDomainService.deleteOne(pkId);
    }

    /**
     * Dismissal counterpart of updateRelationalConfig: at most one existing record is looked up,
     * by the same positiontype rules. Unlike the appointment path there is no pulled-record check,
     * and both branches report success.
     */
    public ApiResult updateDismissRelationalConfig(Map<String, Object> paramMap) {
        LOG.info("updateDismissRelationalConfig, paramMap:{}", paramMap);
        Object employee = paramMap.get("employee");
        Object position = paramMap.get("position");
        Object positionType = paramMap.get("positiontype");
        DynamicObject dismissRelation = null;
        if (null != position && POSITION.equals(positionType)) {
            dismissRelation = TENURE_DOMAIN_SERVICE.queryDismissRelationByEmpAndPosition(employee ,position, POSITION);
        }
        Object job = paramMap.get("job");
        if (null != job && JOB.equals(positionType)) {
            dismissRelation = TENURE_DOMAIN_SERVICE.queryDismissRelationByEmpAndJob(employee ,job, JOB);
        }
        Object standardPosition = paramMap.get("standardposition");
        if (null != standardPosition && STANDARD_POSITION.equals(positionType)) {
            dismissRelation = TENURE_DOMAIN_SERVICE.queryDismissRelationByEmpAndStandardPosition(employee ,standardPosition, STANDARD_POSITION);
        }
        // 如果不存在该免职任职经历管理关系，则直接新增
        if (null == dismissRelation) {
            insertDismissRelationData(paramMap);
            LOG.info("insertDismissRelationData");
            return ApiResult.success(ResManager.loadKDString("更新免职任职经历管理关系表成功。", "TenureApplicationService_3", "tdc-tdcs-business", new Object[0]));
        }
        long currUserId = RequestContext.get().getCurrUserId();
        Date date = new Date();
        dismissRelation.set("modifier", currUserId);
        dismissRelation.set("modifytime", date);
        // Incoming entries overwrite the existing record after the modifier and modify-time
        // stamps.
        paramMap.forEach(dismissRelation::set);
        TENURE_DOMAIN_SERVICE.updateDismissRelation(dismissRelation);
        LOG.info("updateDismissRelation");
        return ApiResult.success(ResManager.loadKDString("更新免职任职经历管理关系表成功。", "TenureApplicationService_3", "tdc-tdcs-business", new Object[0]));
    }

    /**
     * Same build-and-save path as insertRelationalData, but on the dismissal relation entity.
     */
    private void insertDismissRelationData(Map<String, Object> paramMap) {
        DynamicObject emptyDy = TENURE_DOMAIN_SERVICE.getDismissRelationEmptyDy();
        buildDynamicObject(paramMap, emptyDy);
        TENURE_DOMAIN_SERVICE.saveDismissRelation(emptyDy);
    }

    /**
     * 履职情况保存
     *
     * @param dynamicObjectCollection dynamicObjectCollection
     * @param employeeId              employeeId
     * @param deleteRowIdList         deleteRowIdList
     * @return boolean
     */
    public boolean save(DynamicObjectCollection dynamicObjectCollection, long employeeId, String deleteRowIdList) {
        // result stays true; only an exception during the transactional writes makes save return
        // false.
        boolean result = true;
        long currUserId = RequestContext.get().getCurrUserId();
        Date now = new Date();

        List<DynamicObject> list = dynamicObjectCollection.stream().filter(dynamicObject -> HANDLER_INPUT.equals(dynamicObject.getString("source"))).collect(Collectors.toList());

        List<DynamicObject> addList = Lists.newArrayList();
        List<Object> pkIdList = Lists.newArrayList();
        // Maps an existing performance id to the edited row, so database records can be paired
        // with their edits below.
        Map<Long, DynamicObject> map = Maps.newConcurrentMap();
        list.forEach(dynamicObject -> {
            // An id of 0 marks a row with no stored record yet, e.g. a newly typed line, and it
            // goes to addList.
            long id = dynamicObject.getLong("performance.id");
            // An empty record is generated for every row but only used when the row is new.
            DynamicObject emptyDynamic = PERFORMANCE_HELPER.generateEmptyDynamicObject();
            if (id != 0L) {
                pkIdList.add(id);
                map.put(id, dynamicObject);
            } else {
                // For new rows the current user and time serve as both creator and modifier
                // stamps.
                setValue(dynamicObject, emptyDynamic, employeeId, currUserId, now);
                addList.add(emptyDynamic);
            }
        });
        List<DynamicObject> updateList = Lists.newArrayList();
        // Reloads the stored versions of the edited rows; an edited row whose id is not returned
        // here is not updated.
        DynamicObject[] dataBaseData = PERFORMANCE_HELPER.query(
                "id,employee,check_startdate,check_enddate,checkmode,score,level,source,checkname,rangetype,modifier,modifytime,creator,createtime",
                new QFilter[]{new QFilter("id", "in", pkIdList)});
        if (dataBaseData != null && dataBaseData.length > 0) {
            Arrays.stream(dataBaseData).forEach(dynamicObject -> {
                long pkId = dynamicObject.getLong("id");
                DynamicObject currentDynamic = map.get(pkId);
                // Stored records with no matching edited row are left alone.
                if (null == currentDynamic) {
                    return;
                }
                // Passing the stored creator and createtime makes setValue keep the original
                // creation stamps. setValue also writes them into modifier and modifytime, so the
                // next two lines replace those with the current user and now.
                setValue(currentDynamic, dynamicObject, employeeId, dynamicObject.getLong("creator.id"), dynamicObject.getDate("createtime"));
                dynamicObject.set("modifier", currUserId);
                dynamicObject.set("modifytime", now);
                updateList.add(dynamicObject);
            });
        }
        // TX.required joins a running transaction or starts one, so the delete, insert and update
        // either commit together or roll back together.
        TXHandle required = TX.required();
        try {
            //删除
            if (HRStringUtils.isNotEmpty(deleteRowIdList)) {
                // deleteRowIdList carries a Base64-serialised list of performance ids to delete.
                List<Object> deleteList = (List<Object>) SerializationUtils.deSerializeFromBase64(deleteRowIdList);
                if (!CollectionUtils.isEmpty(deleteList)) {
                    PERFORMANCE_HELPER.delete(deleteList.toArray());
                }
            }
            //新增
            if (addList.size() > 0) {
                SaveServiceHelper.save(addList.toArray(new DynamicObject[0]));
            }
            //修改
            if (updateList.size() > 0) {
                SaveServiceHelper.update(updateList.toArray(new DynamicObject[0]));
            }
        } catch (Exception e) {
            // Any failure marks the transaction for rollback and returns false; finally always
            // closes the handle.
            required.markRollback();
            LOG.error(" PerformancePlugin  save  error  ", e);
            return false;
        } finally {
            required.close();
        }
        return result;
    }

    //源数据赋值到目标数据
    private void setValue(DynamicObject source, DynamicObject target, long employeeId, long currUserId, Date now) {
        target.set("employee", employeeId);
        target.set("check_startdate", source.getDate("check_startdate"));
        target.set("check_enddate", source.getDate("check_enddate"));
        target.set("checkmode", source.getString("checkmode"));
        target.set("score", source.getBigDecimal("score"));
        target.set("level", source.getString("level"));
        target.set("source", source.getString("source"));
        target.set("checkname", source.getString("checkname"));
        target.set("rangetype", source.getString("rangetype"));
        target.set("modifier", currUserId);
        target.set("modifytime", now);
        target.set("creator", currUserId);
        target.set("createtime", now);
    }

    /**
     * Turns a department-employee id into the paramMap read by the update methods. It loads the
     * current-version employee-position relation and decides whether the post is managerial. It
     * returns a success result carrying the map, or a failure with the reason.
     */
    private ApiResult buildParam(long chgCategoryId, Object depEmpId) {
        Map<String, Object> paramMap = Maps.newHashMap();
        DynamicObject empExpInfo = externalService.empPosOrgRelQueryOneByQFilter("id,employee.id,position.id,stdposition.id,apositiontype,job.id",
                new QFilter[]{new QFilter("depemp", "=", depEmpId),
                        new QFilter("iscurrentversion", "=", "1")});
        if (Objects.isNull(empExpInfo)) {
            return ApiResult.fail(ResManager.loadKDString("部门人查询不到任职经历。", "TenureApplicationService_10", "tdc-tdcs-business", new Object[0]));
        }
        // Turnover and retirement count as dismissals; dismissals skip both managerial checks
        // below.
        boolean isDismiss = ChangeTypeEnum.TURNOVER.getNumber() == chgCategoryId || ChangeTypeEnum.RETIRED.getNumber() == chgCategoryId;
        long positionId = empExpInfo.getLong("position.id");
        long jobId = empExpInfo.getLong("job.id");
        long stdPositionId = empExpInfo.getLong("stdposition.id");
        String positionType = empExpInfo.getString("apositiontype");
        DynamicObject dynamicObject = null;
        boolean isManageType = false;
        // In position mode a missing position is not an error at once: isManageType stays false
        // and the later checks decide.
        if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
            dynamicObject = externalService.queryPositionById("id,positiontype.ismanagetype", positionId);
            if (null != dynamicObject) {
                isManageType = dynamicObject.getBoolean("positiontype.ismanagetype");
            }
        }
        else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
            // In job mode a missing job fails even for dismissals, and the manager flag comes from
            // the job sequence.
            dynamicObject = externalService.queryJobById("id,jobseq.id", jobId);
            if (null == dynamicObject) {
                return ApiResult.fail(ResManager.loadKDString("员工任职任岗模式为职位，但无法根据职位ID查询到相应职位。", "TenureApplicationService_5", "tdc-tdcs-business", new Object[0]));
            }
            long jobSeqId = dynamicObject.getLong("jobseq.id");
            isManageType = externalService.isJobManager(jobSeqId);
        }
        else if (PositionTypeEnum.STANDARD_POSITION.getNumber().equals(positionType)) {
            // In standard-position mode the manager flag comes from the standard position's
            // position type.
            dynamicObject = externalService.queryStdPositionById("id,positiontype.id", stdPositionId);
            if (null == dynamicObject) {
                return ApiResult.fail(ResManager.loadKDString("员工任职任岗模式为标准岗位，但无法根据标准岗位ID查询到相应标准岗位。", "TenureApplicationService_6", "tdc-tdcs-business", new Object[0]));
            }
            long positionTypeId = dynamicObject.getLong("positiontype.id");
            isManageType = externalService.isManager(positionTypeId);
        }
        // For non-dismissals, fails when no position, job or standard position record was loaded,
        // including when apositiontype matches none of the three modes.
        if (!isDismiss && HRObjectUtils.isEmpty(dynamicObject)) {
           return ApiResult.fail(ResManager.loadKDString("非管理岗不生成任期数据。", "TenureApplicationService_7", "tdc-tdcs-business", new Object[0]));
        }
        LOG.info("tlmg-position-id:{} job-id {} ,standardposition-id {},ismanagetype:{}",positionId,jobId,stdPositionId,isManageType);
        if (!isDismiss && !isManageType) {
            return ApiResult.fail(ResManager.loadKDString("非管理岗不生成任期数据。", "TenureApplicationService_7", "tdc-tdcs-business", new Object[0]));
        }
        // These keys are the ones updateRelationalConfig and updateDismissRelationalConfig read.
        paramMap.put("empposrel", empExpInfo.getLong("id"));
        paramMap.put("employee", empExpInfo.getLong("employee.id"));
        paramMap.put("positiontype", positionType);

        // Zero ids are left out, so the update methods see null for them and skip that lookup.
        if (positionId != 0L) {
            paramMap.put("position", positionId);
        }
        if (jobId != 0L) {
            paramMap.put("job", jobId);
        }
        if (stdPositionId != 0L) {
            paramMap.put("standardposition", stdPositionId);
        }

        paramMap.put("employee", empExpInfo.getLong("employee.id"));
        return ApiResult.success(paramMap);
    }

    /**
     * Enriches messageBody in place from the change record found by recordId. It returns null on
     * success and a failure result when the record query did not succeed.
     */
    private ApiResult buildMessageBody(Map<String, Object> messageBody, long chgCategoryId) {
        Map<String, Object> returnData = externalService.getPerIdByChgCategoryId((Long)messageBody.get("recordId"));
        // The success entry must be a Boolean; an empty reply falls through to the failure branch.
        if(!CollectionUtils.isEmpty(returnData) && (Boolean)returnData.get("success")) {
            Map<String, Object> data = (Map<String, Object>)returnData.get("data");
            LOG.info("tlmg-getPerIdByChgCategoryId:{}",data);
            // The reply nests a list under data.data, and each item maps an entity name such as
            // hrpi_employee or hrpi_depemp to its fields.
            List<Map<String, Map<String, Object>>> perIdList = (List<Map<String, Map<String, Object>>>) data.get("data");
            perIdList.forEach(perIdMap -> {
                Map<String,Object> empMap = perIdMap.get("hrpi_employee");
                Map<String,Object> depMap = perIdMap.get("hrpi_depemp");
                if (!CollectionUtils.isEmpty(empMap)) {
                    Object value = empMap.get("boid");
                    // A non-zero employee boid fills both the new and old employee ids with the
                    // same value; a later list item overwrites an earlier one.
                    if(!Objects.isNull(value) && (long)value != 0) {
                        messageBody.put("newEmployeeId", value);
                        messageBody.put("oldEmployeeId", value);
                    }
                }
                if (!CollectionUtils.isEmpty(depMap)) {
                    String dmpChgMode = (String)depMap.get("chgmode");
                    // chgmode "0" marks the department-employee record being entered and "2" the
                    // one being left; other modes are ignored.
                    switch (dmpChgMode) {
                        case "0":
                            messageBody.put("newDepEmpId", depMap.get("boid"));
                            break;
                        case "2":
                            messageBody.put("oldDepEmpId", depMap.get("boid"));

                    }
                }
            });
            // For retirement and turnover the departure record from the switch is replaced.
            // oldDepEmpId is recomputed from the current-version employee experiences of every
            // department-employee in the list.
            if(ChangeTypeEnum.RETIRED.getNumber() == chgCategoryId || ChangeTypeEnum.TURNOVER.getNumber() == chgCategoryId){
                Set<Object> depEmpSet = perIdList.stream().filter(item -> !CollectionUtils.isEmpty(item.get("hrpi_depemp")) && !Objects.isNull(item.get("hrpi_depemp").get("boid")))
                        .map(item -> Long.parseLong(String.valueOf(item.get("hrpi_depemp").get("boid")))).collect(Collectors.toSet());
                DynamicObject[] orderByStartDate = externalService
                        .queryEmpExpOrderByStartDate("id,depemp,isprimary",
                                new QFilter[] {new QFilter("iscurrentversion", "=", "1"),
                                        new QFilter("depemp", "in", depEmpSet)});
                if (orderByStartDate.length > 0) {
                    // Prefers the primary experience; if none is primary, it falls back to the
                    // first row of the start-date-ordered result.
                    long depEmpId = Arrays.stream(orderByStartDate).filter(item -> "1".equals(item.getString("isprimary")))
                            .findFirst().orElseGet(() -> orderByStartDate[0]).getLong("depemp");
                    messageBody.put("oldDepEmpId", depEmpId);
                }
            }
            LOG.info("tlmg-messageBody:{}",messageBody);
            return null;
        }
        LOG.error("Changed-transaction-records-cannot-be-queried-by-recordId,errorMsg:{}",returnData.get("errorMsg"));
        return ApiResult.fail(ResManager.loadKDString("查询人事事务变动记录信息失败", "TenureApplicationService_2", "tdc-tdcs-business", new Object[0]));
    }

    /**
     * 根据人事变动消息更新免职任职经历管理关系
     * @param messageBody
     * @param coordinationMap
     */
    public void updateDismissRelationalConfig(Map<String, Object> messageBody,Map<String, Object> coordinationMap) {
        // 数据前置检验
        Long chgCategoryId = preCheck(messageBody, coordinationMap);
        // preCheck has already written the task status when it returns null.
        if (chgCategoryId == null) {
            return;
        }
        // Only change types that isFailureRelational accepts touch dismissal relations; for others
        // coordinationMap keeps preCheck's state.
        if (ChangeTypeEnum.isFailureRelational(chgCategoryId)) {
            // Dismissals work on the department-employee record being left, so the old id is used.
            ApiResult apiResult = buildParam(chgCategoryId, messageBody.get("oldDepEmpId"));
            if (apiResult.getSuccess()) {
                Map<String, Object> paramMap = (Map<String, Object>) apiResult.getData();
                // Stores the change category on the dismissal relation record through the same
                // key-to-property copy.
                paramMap.put("variationtypeid", chgCategoryId);
                apiResult = updateDismissRelationalConfig(paramMap);
            }
            // Written whether buildParam or the update failed or succeeded.
            buildResultMap(coordinationMap,apiResult);
        }
    }

    /**
     * Message entry for appointments: same shape as the dismissal entry, but filtered by
     * isUpdateRelational and driven by the new department-employee id.
     */
    public void updateRelationalConfig(Map<String, Object> messageBody,Map<String, Object> coordinationMap) {
        // 数据前置检验
        Long chgCategoryId = preCheck(messageBody, coordinationMap);
        if (chgCategoryId == null) {
            return;
        }
        if (ChangeTypeEnum.isUpdateRelational(chgCategoryId)) {
            ApiResult apiResult = buildParam(chgCategoryId, messageBody.get("newDepEmpId"));
            if (apiResult.getSuccess()) { // 成功则执行更新
                // On success the update's own result replaces the buildParam result, so its
                // outcome becomes the task status.
                apiResult = updateRelationalConfig((Map<String, Object>)apiResult.getData());
            }
            buildResultMap(coordinationMap,apiResult);
        }
    }

    /**
     * Returns the change category id when the message can be processed, otherwise null after
     * recording why in coordinationMap. Passing it also means messageBody has been enriched by
     * buildMessageBody.
     */
    private Long preCheck(Map<String, Object> messageBody, Map<String, Object> coordinationMap) {
        Object chgCategoryIdOb = messageBody.get("chgcategoryId");
        if(Objects.isNull(chgCategoryIdOb)) {
            buildResultMap(coordinationMap,CoordTaskStatusEnum.NOT_EXECUTE, ResManager.loadKDString("变动类型ID为空", "TenureApplicationService_0", "tdc-tdcs-business", new Object[0]));
            return null;
        }
        // Parsing through the string form accepts a number or a numeric string, e.g. both 5 and
        // "5" give 5L.
        long chgCategoryId = Long.parseLong(String.valueOf(chgCategoryIdOb));
        if(Objects.isNull(ChangeTypeEnum.getEnumByNumber(chgCategoryId))){
            buildResultMap(coordinationMap, CoordTaskStatusEnum.NOT_EXECUTE, ResManager.loadKDString("不是待处理的变动类型", "TenureApplicationService_1", "tdc-tdcs-business", new Object[0]));
            return null;
        }
        // A non-null result means the change record lookup failed.
        ApiResult returnData = buildMessageBody(messageBody, chgCategoryId);
        if(returnData != null){
            // A lookup failure is recorded as FALSE, while an unusable change type above is
            // NOT_EXECUTE.
            buildResultMap(coordinationMap,CoordTaskStatusEnum.FALSE, returnData.getMessage());
            return null;
        }
        LOG.info(MessageFormat.format("message-body-parameter-chgCategoryId:{0}",chgCategoryIdOb));
        return chgCategoryId;
    }

    /**
     * Overwrites any earlier taskStatus and taskInfo, so the last call for a message decides what
     * the coordinator sees.
     */
    private void buildResultMap(Map<String, Object> map, CoordTaskStatusEnum taskStatus, String taskInfo) {
        map.put("taskStatus", taskStatus.getStatus());
        map.put("taskInfo", taskInfo);
    }

    private void buildResultMap(Map<String, Object> map, ApiResult apiResult){
        // Success maps to SUCCESS with String.valueOf of the result data; any failure maps to
        // NOT_EXECUTE with the failure message.
        CoordTaskStatusEnum statusEnum = apiResult.getSuccess() ? CoordTaskStatusEnum.SUCCESS : CoordTaskStatusEnum.NOT_EXECUTE;
        String msg = apiResult.getSuccess() ? String.valueOf(apiResult.getData()): apiResult.getMessage();
        buildResultMap(map,statusEnum,msg);
    }

    /**
     *  查询当前人员岗位信息
     * @param selectedProperties
     * @param appointId
     */
    public DynamicObject queryRelationByAppointId(String selectedProperties, long appointId) {
        // Delegates directly to the domain service.
        return TENURE_DOMAIN_SERVICE.queryRelationByAppointId(selectedProperties, appointId);
    }

    /**
     *  查询免职后员工岗位信息
     * @param selectedProperties
     * @param dismissBillId
     */
    public DynamicObject queryDismissRelationByDismissId(String selectedProperties, long dismissBillId){

        // Delegates directly to the domain service.
        return TENURE_DOMAIN_SERVICE.queryDismissRelationByDismissId(selectedProperties, dismissBillId);
    }

}
