/*
 * Blocks saving a certification group whose "certcentry" member entry is empty, adding one error
 * per such record after the parent checks run.
 */
package kd.tdc.tdcs.opplugin.validator.certificationgroup;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 认证组保存校验器
 */
public class CertGroupSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : super.getDataEntities()) {
            // 获取单据关联的数据实体
            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectCollection certEntry = entity.getDynamicObjectCollection("certcentry");
            // A null entry and an entry with zero rows both count as empty here.
            if (CollectionUtils.isEmpty(certEntry)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请添加认证组成员", "CertGroupSaveValidator_0", "tdc-tdcs-opplugin", new Object[0]));
            }
        }
    }
}
