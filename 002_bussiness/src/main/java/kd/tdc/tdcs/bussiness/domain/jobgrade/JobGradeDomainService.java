/*
 * Looks up job-grade assessment records in tdcs_tjgarecord for one employee, keeping only rows
 * whose appealresult is in a list of valid values and optionally bounding enabledate by a day
 * range. queryTjgaRecordInfos checks its input, builds the filters for the four combinations of
 * start and end date, loads the rows and hands each to formatRecordInfo. formatRecordInfo flattens
 * a row into a map of ids, codes and dates. An empty parameter map or a missing or zero employee
 * id returns an empty list without querying.
 */
package kd.tdc.tdcs.bussiness.domain.jobgrade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tdc.tdcs.common.constants.JobGradeAssessConstants;

/**
 * 
 * 职级评定记录领域服务
 * 
 */
public class JobGradeDomainService {

    private static final Log LOGGER = LogFactory.getLog(JobGradeDomainService.class);

    private static final HRBaseServiceHelper TDCS_TJGARECORD_HELPER =
        new HRBaseServiceHelper("tdcs_tjgarecord");

    /**
     * 
     * 按人员及生效日期范围查询有效的职级评定记录
     * 
     * @param paramMap 使用：employeeId、startEnableDate、endEnableDate
     * @return 职级评定记录信息列表
     * @throws ParseException
     */
    public List<Map<String, Object>> queryTjgaRecordInfos(Map<String, Object> paramMap) throws ParseException {

        // 入参判断
        if (CollectionUtils.isEmpty(paramMap)) {
            LOGGER.info("JobGradeDomainService-queryTjgaRecordInfos-paramMap-isnull.");
            return new ArrayList<>(1);
        }

        // Plain casts: a value of another type under these keys throws ClassCastException; missing
        // keys give null.
        Long employeeId = (Long)paramMap.get("employeeId");
        Date startEnableDate = (Date)paramMap.get("startEnableDate");
        Date endEnableDate = (Date)paramMap.get("endEnableDate");
        LOGGER.info("JobGradeDomainService-queryTjgaRecordInfos:employeeId={},startEnableDate={},endEnableDate={}.",
            String.valueOf(employeeId), HRDateTimeUtils.getTrancateDateFromDate(startEnableDate),
            HRDateTimeUtils.getTrancateDateFromDate(endEnableDate));

        // 仅在传入人员时查询指定人员，不传返回空列表；与开始和结束时间进行灵活组合
        if (null != employeeId && 0 != employeeId) {
            // New formatter instances on each call, because SimpleDateFormat holds mutable state
            // and must not be shared across threads.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            QFilter employeeQFilter = new QFilter("employee.id", QCP.equals, employeeId);
            employeeQFilter
                .and(new QFilter("appealresult", QCP.in, JobGradeAssessConstants.APPEALRESULT_VALID_LIST));
            // 根据传递时间范围：先截取日期
            QFilter[] queryQFilter;
            // Only an end date: the lower bound is a fixed early floor, and the upper bound is
            // exclusive at midnight of the day after the end date.
            if (null == startEnableDate && endEnableDate != null) {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day, e.g. an end at
                // 15:30 becomes midnight of that day, so the next-day bound takes in the whole end
                // day.
                endEnableDate = dateFormat.parse(dateFormat.format(endEnableDate));
                queryQFilter = new QFilter[] {employeeQFilter,
                    new QFilter("enabledate", QCP.large_equals, HRDateTimeUtils.parseDate("1900-01-01", "yyyy-MM-dd")),
                    new QFilter("enabledate", QCP.less_than, HRDateTimeUtils.getNextDay(endEnableDate))};
            } else if (null != startEnableDate && endEnableDate == null) {
                // Only a start date: it is cut to midnight so records from earlier that day still
                // match, and the upper bound is a fixed far-future timestamp, inclusive.
                startEnableDate = dateFormat.parse(dateFormat.format(startEnableDate));
                queryQFilter = new QFilter[] {employeeQFilter,
                    new QFilter("enabledate", QCP.large_equals, startEnableDate),
                    new QFilter("enabledate", QCP.less_equals, timeFormat.parse("2999-12-31 23:59:59"))};
            } else if (null != startEnableDate && endEnableDate != null) {
                // 两个都传递了日期，按天闭区间查询
                startEnableDate = dateFormat.parse(dateFormat.format(startEnableDate));
                // Both dates are cut to midnight, giving start <= enabledate < midnight after the
                // end day, a closed range in whole days.
                endEnableDate = dateFormat.parse(dateFormat.format(endEnableDate));
                queryQFilter = new QFilter[] {employeeQFilter,
                    new QFilter("enabledate", QCP.large_equals, startEnableDate),
                    new QFilter("enabledate", QCP.less_than, HRDateTimeUtils.getNextDay(endEnableDate))};
            } else {
                // No dates: every valid record for the employee is returned.
                queryQFilter = new QFilter[] {employeeQFilter};
            }

            // 封装数据并返回
            DynamicObject[] recordInfosDbs = TDCS_TJGARECORD_HELPER.loadDynamicObjectArray(queryQFilter);
            // Sized to the row count; the order of the list follows the order of the loaded rows.
            List<Map<String, Object>> recordInfoListMap = new ArrayList<>(recordInfosDbs.length);
            for (int i = 0; i < recordInfosDbs.length; i++) {
                DynamicObject recordInfosDb = recordInfosDbs[i];
                HashMap<String, Object> recordInfoMap = formatRecordInfo(recordInfosDb);
                recordInfoListMap.add(recordInfoMap);
            }
            LOGGER.info("JobGradeDomainService.queryTjgaRecordInfos-finished-and-size=:{}", recordInfoListMap.size());
            return recordInfoListMap;
        } else {
            // A null or zero employee id gives an empty list; no query runs.
            return new ArrayList<>(1);
        }
    }

    /**
     * 格式化职级评定记录信息
     * 
     * @param recordInfosDb
     * @return 记录信息
     */
    private HashMap<String, Object> formatRecordInfo(DynamicObject recordInfosDb) {

        HashMap<String, Object> recordInfoMap = new HashMap<>(16);

        // 职级评定单的基本信息
        DynamicObject employee = recordInfosDb.getDynamicObject("employee");
        // Reference fields go into the map only when present, so the key is absent rather than
        // null; callers must allow for a missing key.
        if (null != employee) {
            recordInfoMap.put("employeeId", employee.getLong("id"));
        }
        DynamicObject person = recordInfosDb.getDynamicObject("person");
        if (null != person) {
            recordInfoMap.put("personId", person.getLong("id"));
        }
        DynamicObject department = recordInfosDb.getDynamicObject("department");
        if (null != department) {
            recordInfoMap.put("departmentId", department.getLong("id"));
        }
        DynamicObject talentFile = recordInfosDb.getDynamicObject("talentfile");
        if (null != talentFile) {
            recordInfoMap.put("talentFileId", talentFile.getLong("id"));
        }
        // Scalar fields are always put with whatever the getter returns, so these keys are always
        // present.
        recordInfoMap.put("applyBillId", recordInfosDb.getLong("applybillid"));
        recordInfoMap.put("assessPlanId", recordInfosDb.getLong("assessplanid"));
        recordInfoMap.put("assessPlanNumber", recordInfosDb.getString("assessplannumber"));
        // The multi-language name is reduced to its value for the current locale.
        ILocaleString assessPlanName = recordInfosDb.getLocaleString("assessplanname");
        if (null != assessPlanName) {
            recordInfoMap.put("assessPlanName", assessPlanName.getLocaleValue());
        }
        recordInfoMap.put("enableDate", recordInfosDb.getDate("enabledate"));
        recordInfoMap.put("resGenDate", recordInfosDb.getDate("resgendate"));
        recordInfoMap.put("submitTime", recordInfosDb.getDate("submittime"));
        DynamicObject job = recordInfosDb.getDynamicObject("job");
        if (null != job) {
            recordInfoMap.put("currJobId", job.getLong("id"));
        }
        DynamicObject grade = recordInfosDb.getDynamicObject("grade");
        if (null != grade) {
            recordInfoMap.put("currGradeId", grade.getLong("id"));
        }
        DynamicObject applyJob = recordInfosDb.getDynamicObject("applyjob");
        if (null != applyJob) {
            recordInfoMap.put("applyJobId", applyJob.getLong("id"));
        }
        DynamicObject applyGrade = recordInfosDb.getDynamicObject("applygrade");
        if (null != applyGrade) {
            recordInfoMap.put("applyGradeId", applyGrade.getLong("id"));
        }
        recordInfoMap.put("appealResult", recordInfosDb.getString("appealresult"));
        recordInfoMap.put("applyType", recordInfosDb.getString("applytype"));
        DynamicObject chgCategory = recordInfosDb.getDynamicObject("chgcategory");
        if (null != chgCategory) {
            recordInfoMap.put("chgCategoryId", chgCategory.getLong("id"));
        }
        DynamicObject chgAction = recordInfosDb.getDynamicObject("chgaction");
        if (null != chgAction) {
            recordInfoMap.put("chgActionId", chgAction.getLong("id"));
        }

        // Audit fields: creator and modifier ids only when set; the times are always put.
        DynamicObject creator = recordInfosDb.getDynamicObject("creator");
        if (null != creator) {
            recordInfoMap.put("creatorId", creator.getLong("id"));
        }
        recordInfoMap.put("createTime", recordInfosDb.getDate("createtime"));
        DynamicObject modifier = recordInfosDb.getDynamicObject("modifier");
        if (null != modifier) {
            recordInfoMap.put("modifierId", modifier.getLong("id"));
        }
        recordInfoMap.put("modifyTime", recordInfosDb.getDate("modifytime"));

        return recordInfoMap;

    }
}
