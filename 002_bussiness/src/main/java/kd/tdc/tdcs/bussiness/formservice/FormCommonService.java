/*
 * Shared helpers for dynamic form plugins. They open the platform operation-result dialog, fix
 * list columns from the left up to a named field, and clear business-changed flags for named
 * properties. Flag clearing starts from the model's data entity. A name found at the top level is
 * reset there. Otherwise the rows of every top-level entry are searched. removePropertyChanged
 * then recurses through nested entries and multi-basedata rows, so a name can be cleared at any
 * depth.
 */
package kd.tdc.tdcs.bussiness.formservice;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListColumn;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 该服务提供在动态表单插件及其实现子类中使用的公共方法。
 */
public class FormCommonService {


    /**
     * 弹出打包后的原生提示对话框，提示处理结果
     *
     * @param title 标题
     * @param errorMsg 提示消息内容
     * @param view 动态表单对应的视图对象
     */
    public void showBosDefaultOperationResult(String title, List<String> errorMsg, IFormView view) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("bos_operationresult");
        // Modal keeps the dialog in front of the calling view until it is closed.
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The title and the message list are handed over only as custom parameters named title and
        // errorMsg, so those keys must stay as they are.
        formShowParameter.setCustomParam("title", title);
        formShowParameter.setCustomParam("errorMsg", errorMsg);
        formShowParameter.setShowTitle(false);
        view.showForm(formShowParameter);
    }

    /**
     * 从第一列起固定列表列，直到指定的字段为止（含该字段）
     *
     * @param args 参数
     * @param fixName 固定字段名称
     */
    public void beforeCreateListColumns(final BeforeCreateListColumnsArgs args, final String fixName) {
        // A null or empty fixName leaves every column as it was. A fixName that matches no column
        // key fixes all columns.
        if (HRStringUtils.isNotEmpty(fixName)) {
            List<IListColumn> columns = args.getListColumns();
            for (IListColumn item : columns) {
                item.setFixed(true);
                // 固定到指定字段后停止
                if (fixName.equals(item.getListFieldKey())) {
                    break;
                }
            }
        }
    }

    /**
     * 重置属性的数据改变标记
     *
     * @param model 表单的数据模型类
     * @param propertyNames 属性名称
     */
    public void setPropertyNotDataChanged(final IDataModel model, final String... propertyNames) {
        final DynamicObject dataEntity = model.getDataEntity(true);
        final DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        Arrays.stream(propertyNames).forEach(propertyName -> {
            final IDataEntityProperty property = properties.get(propertyName);
            // A name found on the main entity is cleared there only. The return moves on to the
            // next name without searching entries.
            if (property != null) {
                // 在实体的第一层属性中
                removePropertyChanged(dataEntity, propertyName);
                return;
            }
            //在分录属性层
            //获取所有的分录属性
            final List<ICollectionProperty> propertyList =
                    dataEntity.getDataEntityType().getProperties().getCollectionProperties(false);
            // An entity with no collection properties has nowhere else to look, so the name is
            // skipped.
            if (CollectionUtils.isEmpty(propertyList)) {
                return;
            }
            // 所有主表的分录属性
            final List<ICollectionProperty> entryPropertyList = propertyList.stream()
                    .filter(collectionProperty -> collectionProperty instanceof EntryProp).collect(Collectors.toList());
            entryPropertyList.forEach(entryProperty -> {
                // 分录属性的值
                final DynamicObjectCollection collection =
                        (DynamicObjectCollection) entryProperty.getValueFast(dataEntity);
                if (CollectionUtils.isEmpty(collection)) {
                    return;
                }
                // Each row goes through removePropertyChanged, which recurses again if the name
                // sits in a sub-entry of that row.
                collection.forEach(rowDataEntity -> removePropertyChanged(rowDataEntity, propertyName));
            });
        });
    }

    /**
     * Clears the business-changed state of propertyName on one entity. If the entity lacks that
     * property, the call descends into its entry rows instead.
     */
    private void removePropertyChanged(final DynamicObject dataEntity, final String propertyName) {
        final DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        IDataEntityProperty property = properties.get(propertyName);
        // The property is missing here, so every EntryProp row is searched recursively. A name
        // found nowhere changes nothing.
        if (HRObjectUtils.isEmpty(property)) {
            /*
              当前实体下没有该属性时，该属性可能在分录或其子分录中，
              因此取出所有分录属性，递归重置各行的该属性
             */
            final List<IDataEntityProperty> subEntryProperties =
                    properties.stream().filter(
                            subProperty -> subProperty instanceof EntryProp).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(subEntryProperties)) {
                return;
            }
            subEntryProperties.forEach(entryProperty -> {
                // 分录属性的值
                final DynamicObjectCollection collection =
                        (DynamicObjectCollection) entryProperty.getValueFast(dataEntity);
                if (CollectionUtils.isEmpty(collection)) {
                    return;
                }
                collection.forEach(rowDataEntity -> removePropertyChanged(rowDataEntity, propertyName));
            });
            return;
        }
        // 基础资料单属性变更
        // eg. D.employee = D.employee_id
        if (property instanceof BasedataProp) {
            // For a basedata field the flag is cleared on its companion "<name>_id" property, for
            // example employee through employee_id. That companion must exist, because its ordinal
            // is read directly.
            property = properties.get(propertyName + "_id");
            dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(), false);
            return;
        }
        // Multi-basedata values and entries are both row collections, and both are reset row by
        // row below.
        if (property instanceof MulBasedataProp || property instanceof EntryProp) {
            // 加层判断，只有在MulBasedataProp属性中，才可以去重置正常字段
            if (property instanceof MulBasedataProp) {
                dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(), false);
            }
            // 加层判断，只有在EntryProp属性中，才可以去重置删除行的字段
            if (property instanceof EntryProp) {
                // For an entry, the parent's removed-items flag is also reset, so deleted rows
                // stop counting as a change.
                dataEntity.getDataEntityState().setRemovedItems(Boolean.FALSE);
            }
            final DynamicObjectCollection entryEntities = (DynamicObjectCollection) property.getValueFast(dataEntity);
            // Each row gets both its whole changed flag and its removed-items flag reset. Its own
            // multi-basedata properties are then cleared by recursion.
            entryEntities.forEach(entry -> {
                entry.getDataEntityState().setBizChanged(false);
                entry.getDataEntityState().setRemovedItems(Boolean.FALSE);
                final DataEntityPropertyCollection entityProperties = entry.getDataEntityType().getProperties();
                entityProperties.forEach(entProp -> {
                    if (entProp instanceof MulBasedataProp) {
                        removePropertyChanged(entry, entProp.getName());
                    }
                });
            });
        } else {
            // A plain field clears only its own flag, found by the property's ordinal.
            dataEntity.getDataEntityState().setBizChanged(property.getOrdinal(), false);
        }
    }
}
