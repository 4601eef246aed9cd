/*
 * Validates a committee-organization save. For each record it requires a non-empty position-scheme
 * entry and a committee frame that is set and whose stored "enable" value is "1". It then runs
 * three checks in a fixed order. The effective date may not precede the registration date. The
 * effective date may not precede the earliest effective date among the parent committees. A record
 * may have no parent only if its type has the lowest "index" among all committee-organization
 * types. Every failed check adds its own error, so one record can collect several messages.
 */
package kd.tdc.tdcs.opplugin.validator.commorg;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.constants.HRBaseConstants;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommFrameApplicationService;

/**
 * 专委会的保存操作
 */
public class CommOrgSaveValidator extends HRDataBaseValidator {
    /**
     * Resolved once in the constructor through ServiceFactory and reused for every record in the
     * batch.
     */
    private final CommFrameApplicationService commFrameApplicationService;

    public CommOrgSaveValidator(){
        commFrameApplicationService= ServiceFactory.getService(CommFrameApplicationService.class);
    }

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : super.getDataEntities()) {
            // 获取单据关联的数据实体
            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectCollection jobScmEntry = entity.getDynamicObjectCollection("jobscmentry");
            if (CollectionUtils.isEmpty(jobScmEntry)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("管理职位体系范围不可为空", "CommOrgSaveValidator_0", "tdc-tdcs-opplugin", new Object[0]));
            }
            DynamicObject frame = entity.getDynamicObject("commframe");
            // A missing frame and a frame whose first looked-up row is not enabled produce the
            // same message.
            if(frame == null){
                addErrorMessage(dataEntity, ResManager.loadKDString("所属架构的状态发生变化，请重新选择。", "CommOrgSaveValidator_1", "tdc-tdcs-opplugin", new Object[0]));
            }
            else {
              // The frame is reloaded by id instead of trusting the value on the record, so the
              // current stored enable flag is what gets checked.
              DynamicObject[] commFrameArr = commFrameApplicationService.getCommFrameById(frame.getLong("id"));
              if(!"1".equals(commFrameArr[0].get("enable")) ){
                addErrorMessage(dataEntity, ResManager.loadKDString("所属架构的状态发生变化，请重新选择。", "CommOrgSaveValidator_1", "tdc-tdcs-opplugin", new Object[0]));
              }
            }
            // These three checks run even when the checks above have already added errors.
            compareRegisterDateAndBsed(dataEntity);
            compareBesdAndFirstbsed(dataEntity);
            checkParentComm(dataEntity);
        }
    }
    private void compareBesdAndFirstbsed(ExtendedDataEntity dataEntity) {
        DynamicObjectCollection parentComms = (DynamicObjectCollection)dataEntity.getValue("parentcomm");
        Date bsedValue = (Date)dataEntity.getValue("bsed");
        // Nothing is checked when there are no parents or the record has no effective date.
        if (parentComms.size() > 0 && bsedValue != null) {
            // The search starts from the maximum lose-effect time, so any real parent date
            // replaces it. For example, parents effective on day 10 and day 5 leave day 5 as the
            // earliest. An own date of day 3 fails, while day 5 passes because before() is strict.
            Date earliestParentBsed = new Date(HRBaseConstants.MAX_LOSEEFFECTDATETIME.longValue());

            for(int i = 0; i < parentComms.size(); ++i) {
                Date parentBesdDate = (Date) parentComms.get(i).getDynamicObject("fbasedataid").get("bsed");
                if (parentBesdDate.before(earliestParentBsed)) {
                    earliestParentBsed = parentBesdDate;
                }
            }

            if (bsedValue.before(earliestParentBsed)) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("生效日期不能早于上级专委会的最早生效日期", "CommOrgFormPlugin_2", "tdc-tdcs-formplugin", new Object[0]));
            }
        }

    }
    private void compareRegisterDateAndBsed(ExtendedDataEntity dataEntity) {
        Date registerDateValue = (Date)dataEntity.getValue("registerdate");
        Date bsedValue = (Date)dataEntity.getValue("bsed");
        // Equal dates pass because before() is strict, and a null on either side skips the check.
        if (registerDateValue != null && bsedValue != null && bsedValue.before(registerDateValue)) {
            this.addErrorMessage(dataEntity, ResManager.loadKDString("生效日期不能早于成立日期", "CommOrgFormPlugin_1", "tdc-tdcs-formplugin", new Object[0]));
        }

    }

    /**
     * All committee-organization types are loaded on every call, once per record being validated.
     */
    public void checkParentComm(ExtendedDataEntity dataEntity){
        DynamicObject[] commOrgTypes = BusinessDataServiceHelper.load("tdcs_commorgtype",
            "number,name,index", new QFilter[0]);
        if (commOrgTypes != null && commOrgTypes.length != 0) {
            // minIndex and minId end up describing the type with the smallest index. For example,
            // indexes 3, 1 and 2 select the type with index 1. Strict < keeps the first type met
            // when two share the smallest index.
            int minIndex = Integer.MAX_VALUE;
            Long minId =0l;
            for (DynamicObject commOrgType : commOrgTypes) {
                if(commOrgType.getInt("index")<minIndex){
                    minIndex= commOrgType.getInt("index");
                    minId = commOrgType.getLong("id");
                }
            }
            DynamicObjectCollection parentComms = (DynamicObjectCollection)dataEntity.getValue(
                "parentcomm");
            DynamicObject commorgtypeDyObj = (DynamicObject)dataEntity.getValue("commorgtype");
            // Only a record of the lowest-index type may have an empty parent list; any other type
            // with no parents gets an error.
            if(parentComms.size()==0&& !minId.equals(commorgtypeDyObj.getLong("id"))){
                addErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写“上级专委会组织”。", "CommUtils_1", "tdc-tdcs-common", new Object[0]));
            }
        } else {
            // With no types defined at all, the record is rejected whatever its parents are.
            addErrorMessage(dataEntity, ResManager.loadKDString("专委会组织类型为空,请在基础资料中增加", "CommUtils_0", "tdc-tdcs-common", new Object[0]));
        }

    }
}
