/*
 * Field keys for a mapping configuration: source and target entities, a table-mapping entry and a
 * field-mapping entry, the source and target field and primary-key keys, and a history status key.
 */
package kd.tdc.tdcs.common.constants.fieldmap;

public interface FileMapManagerConstants {

    String FIELD_KEY_SOURCE_ENTITY = "sourceentity";          //来源实体
    String FIELD_KEY_TARGET_ENTITY = "targetentity";          //目标实体
    String FIELD_KEY_TABLE_ENTITY = "entryentity";         //表映射分录
    String FIELD_KEY_FIELD_ENTITY = "subentryentity";       //字段映射分录
    String FIELD_KEY_TARGETFIELD = "targetfield";
    String FIELD_KEY_SOURCEFIELD = "sourcefield";
    String FIELD_KEY_SOURCEPRIKEY = "sourceprikey";
    String FIELD_KEY_TARGETPRIKEY = "targetprikey";

    String FIELD_KEY_HISSTATUS = "hisstatus";

}
