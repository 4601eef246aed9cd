/*
 * Validates imported records by checking every single- or multi-value reference field they hold,
 * and skips records saved any other way. validate walks each record's DynamicObject-typed
 * properties and hands each referenced item to singleDyObjectCheck. That method adds an error if
 * the item has an "enable" field that is not "1" and the field is set to show usage. It also adds
 * an error if the item has a "status" field that is not "C". One item can therefore add two
 * messages, and a multi-value field adds messages for each failing item.
 */
package kd.tdc.tdcs.opplugin.validator;

import java.text.MessageFormat;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 基础资料引入校验器
 * 引入时校验基础资料字段所选数据是否已启用、已审核
 */
public class  TDCBaseDataImportValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        // Parent checks run first, even for records that are not imported.
        super.validate();
        OperateOption option = this.validateContext.getOption();
        // The check runs only when the operation option variable holds the exact string "true"; a
        // missing variable or any other value returns at once.
        String isFromImport = option.getVariables().get("importtag_of_datasource");
        //判断单据是否导入
        if (!"true".equals(isFromImport)) {
            return;
        }
        for(ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DataEntityPropertyCollection propertyCollection = dataEntity.getDataEntity().getDataEntityType().getProperties();
            // The property list comes from each record's own entity type, so records of different
            // types are scanned by their own fields.
            for (IDataEntityProperty property : propertyCollection) {
                //跳过非dyObj字段
                if (property.getPropertyType() != DynamicObject.class) {
                    continue;
                }
                //跳过空值字段
                Object object = dataEntity.getValue(property.getName());
                if (object == null) {
                    continue;
                }
                //单值字段处理
                if (object instanceof DynamicObject) {
                    // A single-value field is cast to BasedataProp to read isShowUsed, which
                    // decides whether the enable check applies.
                    boolean isShowUsed = ((BasedataProp) property).isShowUsed();
                    singleDyObjectCheck((DynamicObject)object, isShowUsed, dataEntity,property);
                  //多值处理
                } else if (object instanceof MulBasedataDynamicObjectCollection) {
                    // Each row of a multi-value collection is a link row, so the referenced item
                    // is taken from its "fbasedataid" field before it is checked.
                    boolean isShowUsed = ((MulBasedataProp) property).isShowUsed();
                    for (DynamicObject dyObject : (DynamicObjectCollection)object) {
                        singleDyObjectCheck(dyObject.getDynamicObject("fbasedataid"), isShowUsed,dataEntity,property);
                    }
                }
            }
        }
    }

    /**
     * The field name, not its display label, fills the {0} slot of both messages.
     */
    private void singleDyObjectCheck(DynamicObject object, boolean isShowUsed, ExtendedDataEntity dataEntity,
                                     IDataEntityProperty property) {
        DynamicProperty enableProp = object.getDynamicObjectType().getProperty("enable");
        DynamicProperty statusProp = object.getDynamicObjectType().getProperty("status");

        // The enable test needs all three: the field exists, the property shows usage, and the
        // value is not "1". The status test below ignores isShowUsed.
        if (enableProp != null && isShowUsed && !"1".equals(object.getString("enable"))) {
            this.addErrorMessage(dataEntity,MessageFormat.format(ResManager.loadKDString(
                    "{0}非启用数据无法被选中","TDCBaseDataImportValidator_0", "tdc-tdcs-opplugin", new Object[0]),
                    property.getName()));
        }
        if (statusProp != null && !"C".equals(object.getString("status"))) {
            this.addErrorMessage(dataEntity,MessageFormat.format(ResManager.loadKDString(
                    "{0}非审核数据无法被选中","TDCBaseDataImportValidator_1", "tdc-tdcs-opplugin", new Object[0]),
                    property.getName()));
        }
    }
}
