/*
 * Checks talent pool records on save. An entity whose person-limit flag is "1" must carry a
 * person-count limit. An entity whose group uses value equals the sorting-pool status is rejected
 * with a message naming the new-pool type. Any other operation key skips both checks.
 */
package kd.tdc.tdcs.opplugin.validator.talentpool;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.enums.talentpool.UsesEnum;

public class TalentPoolValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        if (HRStringUtils.equals(this.getOperateKey(), "save")) {
            // The two checks are independent, so one record can receive two messages.
            for (ExtendedDataEntity dataEntity : this.dataEntities) {
                DynamicObject dy = dataEntity.getDataEntity();
                String isLimitPersonNum = dy.getString("islimitpersonnum");
                if (HRStringUtils.equals(isLimitPersonNum, "1")) {
                    Object personNum = dy.get("personnumlimit");
                    // Only null counts as missing; a zero or any other set value passes.
                    if (personNum == null){
                        String errMsg = ResManager.loadKDString("请按要求填写“人数限制”。", "TalentPoolValidator_01", "tdc-tdcs-opplugin",
                                new Object[0]);
                        addMessage(dataEntity, errMsg, ErrorLevel.Error);
                    }
                }
                // The uses value is read through the group reference; an empty value skips this
                // check.
                String uses = dy.getString("group.uses");
                if (HRStringUtils.isNotEmpty(uses) && UsesEnum.FOR_SORTING_POOLS.getStatus().equals(uses)) {
                    // The {0} placeholder is filled with the display text of the new-pool type, so
                    // the message tells the user which pool type to pick.
                    String errMsg = ResManager.loadKDString("请选择”储备池类型“为”{0}“的数据。", "TalentPoolValidator_02", "tdc-tdcs-opplugin",
                            new Object[] { UsesEnum.FOR_NEW_POOL.getBridge().getLoadKDString() });
                    addMessage(dataEntity, errMsg, ErrorLevel.Error);
                }
            }
        }

    }
}
