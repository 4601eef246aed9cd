/*
 * Fills a read-only employee profile form with data fetched through ExternalService once the new
 * data object is created. The person and employee ids arrive as custom parameters of the show
 * parameter. afterCreateNewData passes the person id to three loaders for basic, region/party and
 * contact data, and the employee id to a position loader. Each loader writes its values into the
 * model with setValue and returns early when its source is empty, leaving its fields blank. After
 * the loaders, the form is set to view status and its changed flag is cleared.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 *  基本信息表单插件.
 *      主要目的是在页面加载完成后，后台自动填充其他扩展功能开发的其他类型数据。
 */
public class BaseInfoPlugin extends HRCoreBaseBillList {

    // server enter
    private static final ExternalService EXTERNAL_SERVICE = ServiceFactory.getService(ExternalService.class);

    // 字段变量
    // 基本信息字段
    private static final String NATIVE_PLACE = "nativeplace"; // 籍贯
    /**
     * These job keys are both form field names and the property names read from the position
     * object in showPosition.
     */
    private static final String  JOB = "job";
    private static final String  JOB_LEVEL = "joblevel";
    private static final String  JOB_GRADE = "jobgrade";
    private static final String  JOB_CLASS = "jobclass";
    private static final String  JOB_FAMILY = "jobfamily";
    private static final String  JOB_SEQ = "jobseq";
    private static final String PHONE = "phone";
    private static final String WORK_PHONE = "workphone";
    private static final String BUS_EMAIL = "busemail";
    private static final String POLITICAL_STATUS = "politicalstatus"; // 政治面貌
    private static final String PARTY = "party"; // 党派
    private static final String JOIN_PARTY_DATE = "joinpartydate"; // 入党时间
    private static final String NATIONALITY = "nationality"; // 国籍
    private static final String FOLK = "folk"; // 民族
    private static final String BIRTHDAY = "birthday";
    private static final String BEGIN_SERVICE_DATE = "beginservicedate"; // 参加工作时间
    private static final String ENT_SERVICE_LEN = "entservicelen"; // 本企业工龄

    /**
     * Runs once, when the new data object exists. The model is ready for setValue at this point,
     * so the fields can be filled before the user sees the form.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();

        // Both custom params must be present Long values. A missing one is null, and unboxing it
        // into the long parameters of the loaders throws NullPointerException.
        Long personId = (Long)formShowParameter.getCustomParam("person");
        Long employeeId = (Long)formShowParameter.getCustomParam("employee");

        // 填充人员信息
        showBaseInfo(personId);
        showParty(personId);
        showContact(personId);
        // All four loaders run before the status switch and before setDataChanged(false), so that
        // reset covers every setValue the loaders made.
        showPosition(employeeId);

        // 将表单设置为查看状态
        this.getView().setStatus(OperationStatus.VIEW);

        // 表单无数据修改
        this.getModel().setDataChanged(false);
    }

    /**
     *  展示当前人员基本信息
     */
    private void showBaseInfo(long personId) {

        // 客户化信息，任职信息，当前允许获取什么信息，信息这里能获取到，自己拿就行
        Map<String, Object> personInfoMap = EXTERNAL_SERVICE.getPersonInfo(personId);
        // 空直接返回
        if (CollectionUtils.isEmpty(personInfoMap)) {
            // A null or empty map leaves every basic field untouched, and the remaining loaders
            // still run.
            return;
        }

        // Nationality and folk are basedata fields, so they are fed the key values stored under
        // the _id keys. Birthday, service start date and service length are read under keys equal
        // to their field names.
        this.getModel().setValue(NATIONALITY, personInfoMap.get("nationality_id"));
        this.getModel().setValue(FOLK, personInfoMap.get("folk_id"));
        this.getModel().setValue(BIRTHDAY, personInfoMap.get(BIRTHDAY));
        this.getModel().setValue(BEGIN_SERVICE_DATE, personInfoMap.get(BEGIN_SERVICE_DATE));
        this.getModel().setValue(ENT_SERVICE_LEN, personInfoMap.get(ENT_SERVICE_LEN));
    }

    /**
     *  展示当前人员政治信息
     */
    private void showParty(long personId) {

        // 客户化信息，任职信息，当前允许获取什么信息，信息这里能获取到，自己拿就行
        List<Map<String, Object>> partyInfoList = EXTERNAL_SERVICE.listPersonAttachs(personId, "hrpi_perregion");
        // 空直接返回
        if (CollectionUtils.isEmpty(partyInfoList)) {
            // Only the first record of the hrpi_perregion list is used. Native place falls back to
            // an empty string when it is empty. The join-party date is cast to Date, so a non-Date
            // value under that key throws ClassCastException.
            return;
        }

        // 取主要的方法，后期可以根据需求，去遍历获取
        Map<String, Object> result = partyInfoList.get(0);
        // 籍贯
        this.getModel().setValue(NATIVE_PLACE, ObjectUtils.isEmpty(result.get(NATIVE_PLACE)) ? "" : result.get(NATIVE_PLACE));
        // 政治面貌
        this.getModel().setValue(POLITICAL_STATUS, result.get("politicalstatus_id"));
        // 党派
        this.getModel().setValue(PARTY, result.get("party_id"));
        // 入党时间
        this.getModel().setValue(JOIN_PARTY_DATE, result.get(JOIN_PARTY_DATE) == null ? null : (Date) result.get(JOIN_PARTY_DATE));
    }



    /**
     *  展示当前人员联系方式
     */
    private void showContact(long personId) {

        // 客户化信息，任职信息，当前允许获取什么信息，信息这里能获取到，自己拿就行
        List<Map<String, Object>> contactInfoList = EXTERNAL_SERVICE.listPersonAttachs(personId, "hrpi_percontact");
        // 空直接返回
        if (CollectionUtils.isEmpty(contactInfoList)) {
            // As with the region data, only the first hrpi_percontact record is read. Phone, work
            // phone and business email are looked up under keys equal to the field names.
            return;
        }

        // 取主要的方法，后期可以根据需求，去遍历获取
        Map<String, Object> contactMap = contactInfoList.get(0);
        // 手机电话
        this.getModel().setValue(PHONE, contactMap.get(PHONE));
        // 办公电话
        this.getModel().setValue(WORK_PHONE, contactMap.get(WORK_PHONE));
        // 办公邮箱
        this.getModel().setValue(BUS_EMAIL, contactMap.get(BUS_EMAIL));
    }

    /**
     *  展示当前人员任职信息
     */
    private void showPosition(long employeeId) {

        // 客户化信息，任职信息，当前允许获取什么信息，信息这里能获取到，自己拿就行
        DynamicObject result = EXTERNAL_SERVICE.getPositionInfo(employeeId);
        // 空直接返回
        if (HRObjectUtils.isEmpty(result)) {
            // HRObjectUtils.isEmpty guards the position result before the six job properties are
            // copied one-to-one into the form fields.
            return;
        }

        // 职务名称
        this.getModel().setValue(JOB, result.get(JOB));
        // 职务层次
        this.getModel().setValue(JOB_LEVEL, result.get(JOB_LEVEL));
        // 职务级别
        this.getModel().setValue(JOB_GRADE, result.get(JOB_GRADE));
        // 职务类别
        this.getModel().setValue(JOB_CLASS, result.get(JOB_CLASS));
        // 职务族
        this.getModel().setValue(JOB_FAMILY, result.get(JOB_FAMILY));
        // 职务序列
        this.getModel().setValue(JOB_SEQ, result.get(JOB_SEQ));

    }

}
