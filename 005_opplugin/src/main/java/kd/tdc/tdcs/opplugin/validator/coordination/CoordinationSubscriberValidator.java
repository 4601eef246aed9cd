/*
 * Rejects subscribe and unsubscribe operations on subscriber records whose status already matches
 * the requested state. For the operation key "subscribe", each entity whose substatus is "1" gets
 * an error-level message saying it is already subscribed. For "nosubscribe", a substatus of "0"
 * gets the already-unsubscribed message. Any other operation key passes with no checks beyond the
 * base validator.
 */
package kd.tdc.tdcs.opplugin.validator.coordination;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class CoordinationSubscriberValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        // With no entities there is nothing to check, so the method returns after the base
        // validation.
        if (dataEntities == null || dataEntities.length < 1) {
            return;
        }
        String operateKey = this.getOperateKey();
        if (HRStringUtils.equals(operateKey, "subscribe")) {
            for (ExtendedDataEntity dataEntity : this.dataEntities) {
                DynamicObject dy = dataEntity.getDataEntity();
                // A null or empty substatus never equals "1", so records with no status pass the
                // subscribe check.
                if (HRStringUtils.isNotEmpty(dy.getString("substatus")) && HRStringUtils.equals(dy.getString("substatus"), "1")) {
                    String errMsg = ResManager.loadKDString("该订阅者已被订阅。",
                            "CoordinationSubscriberValidator_01", "tdc-tdcs-opplugin",
                            new Object[0]);
                    addMessage(dataEntity, errMsg, ErrorLevel.Error);
                }
            }
        }
        if (HRStringUtils.equals(operateKey, "nosubscribe")) {
            for (ExtendedDataEntity dataEntity : this.dataEntities) {
                DynamicObject dy = dataEntity.getDataEntity();
                // In the same way a null or empty substatus never equals "0", so records with no
                // status pass the unsubscribe check.
                if (HRStringUtils.isNotEmpty(dy.getString("substatus")) && HRStringUtils.equals(dy.getString("substatus"), "0")) {
                    String errMsg = ResManager.loadKDString("该订阅者已取消订阅。",
                            "CoordinationSubscriberValidator_02", "tdc-tdcs-opplugin",
                            new Object[0]);
                    addMessage(dataEntity, errMsg, ErrorLevel.Error);
                }
            }
        }
    }
}
