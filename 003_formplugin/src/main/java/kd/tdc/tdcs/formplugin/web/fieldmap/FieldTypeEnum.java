/*
 * Maps fully qualified property class names to localized display labels for field types. Each
 * constant pairs one class name with a MultiLangEnumBridge, and the static getName(String) scans
 * the constants in declaration order, returning the label of the first exact match. Several class
 * names share one resource key, so they show the same label: FieldTypeEnum_3 serves four date and
 * time types, and FieldTypeEnum_6 serves both big-integer and long types.
 */
package kd.tdc.tdcs.formplugin.web.fieldmap;

import kd.tdc.tdcs.common.util.MultiLangEnumBridge;

/**
 * 属性类型枚举
 *
 */
public enum FieldTypeEnum {
    MULILANGTEXTPROP("kd.bos.entity.property.MuliLangTextProp", new MultiLangEnumBridge("多语言文本", "FieldTypeEnum_0", "tdc-tdcs-formplugin")),// 多语言文本
    TEXTPROP("kd.bos.entity.property.TextProp", new MultiLangEnumBridge("文本", "FieldTypeEnum_1", "tdc-tdcs-formplugin")),// 文本
    COMBOPROP("kd.bos.entity.property.ComboProp", new MultiLangEnumBridge("下拉列表", "FieldTypeEnum_2", "tdc-tdcs-formplugin")),// 下拉列表
    DATEPROP("kd.bos.entity.property.DateProp", new MultiLangEnumBridge("时间", "FieldTypeEnum_3", "tdc-tdcs-formplugin")),// 日期
    /**
     * CREATEDATEPROP, MODIFYDATEPROP and DATETIMEPROP reuse DATEPROP's key FieldTypeEnum_3, so
     * their labels come out identical.
     */
    CREATEDATEPROP("kd.bos.entity.property.CreateDateProp", new MultiLangEnumBridge("时间", "FieldTypeEnum_3", "tdc-tdcs-formplugin")),// 创建日期
    MODIFYDATEPROP("kd.bos.entity.property.ModifyDateProp",new MultiLangEnumBridge("时间", "FieldTypeEnum_3", "tdc-tdcs-formplugin")),// 修改日期
    DATETIMEPROP("kd.bos.entity.property.DateTimeProp", new MultiLangEnumBridge("时间", "FieldTypeEnum_3", "tdc-tdcs-formplugin")),// 日期时间
    BOOLEANPROP("kd.bos.entity.property.BooleanProp", new MultiLangEnumBridge("复选框", "FieldTypeEnum_4", "tdc-tdcs-formplugin")),// 布尔类型
    DECIMALPROP("kd.bos.entity.property.DecimalProp", new MultiLangEnumBridge("浮点数", "FieldTypeEnum_5", "tdc-tdcs-formplugin")),// 浮点类型
    BIGINTPROP("kd.bos.entity.property.BigIntProp", new MultiLangEnumBridge("长整数", "FieldTypeEnum_6", "tdc-tdcs-formplugin")),// 长整数类型
    /**
     * LONGPROP reuses BIGINTPROP's key FieldTypeEnum_6, so "kd.bos.entity.property.LongProp" and
     * "kd.bos.entity.property.BigIntProp" both resolve to the same label.
     */
    LONGPROP("kd.bos.entity.property.LongProp", new MultiLangEnumBridge("长整数", "FieldTypeEnum_6", "tdc-tdcs-formplugin")),// 长整数类型
    INTEGERPROP("kd.bos.entity.property.IntegerProp", new MultiLangEnumBridge("整数", "FieldTypeEnum_7", "tdc-tdcs-formplugin")),// 整数类型
    BASEDATAPROP("kd.bos.entity.property.BasedataProp", new MultiLangEnumBridge("基础资料", "FieldTypeEnum_8", "tdc-tdcs-formplugin")),// 基础资料
    CREATERPROP("kd.bos.entity.property.CreaterProp", new MultiLangEnumBridge("创建人", "FieldTypeEnum_9", "tdc-tdcs-formplugin")), // 创建人
    MODIFIERPROP("kd.bos.entity.property.ModifierProp", new MultiLangEnumBridge("修改人", "FieldTypeEnum_10", "tdc-tdcs-formplugin")),      // 修改人
    PICTUREPROP("kd.bos.entity.property.PictureProp", new MultiLangEnumBridge("图片", "FieldTypeEnum_11", "tdc-tdcs-formplugin")),         // 图片
    BILLSTATUSPROP("kd.bos.entity.property.BillStatusProp", new MultiLangEnumBridge("状态", "FieldTypeEnum_12", "tdc-tdcs-formplugin")),   // 状态
    USERPROP("kd.bos.entity.property.UserProp", new MultiLangEnumBridge("用户", "FieldTypeEnum_13", "tdc-tdcs-formplugin")),              //用户
    CITYPROP("kd.bos.entity.property.CityProp", new MultiLangEnumBridge("城市", "FieldTypeEnum_14", "tdc-tdcs-formplugin")),             //城市
    ADMINDIVISIONPROP("kd.bos.entity.property.AdminDivisionProp", new MultiLangEnumBridge("行政区划", "FieldTypeEnum_15", "tdc-tdcs-formplugin")), //行政区划
    MAINORGPROP("kd.bos.entity.property.MainOrgProp", new MultiLangEnumBridge("主业务单元", "FieldTypeEnum_16", "tdc-tdcs-formplugin")),//主业务单元
    ORGPROP("kd.bos.entity.property.OrgProp", new MultiLangEnumBridge("组织", "FieldTypeEnum_17", "tdc-tdcs-formplugin")),  //组织
    TEXTAREAPROP("kd.bos.entity.property.TextAreaProp", new MultiLangEnumBridge("多行文本", "FieldTypeEnum_18", "tdc-tdcs-formplugin")),  //多行文本
    /**
     * These two class names come from the kd.bos.ext.hr package rather than
     * kd.bos.entity.property, so lookups must pass that exact package.
     */
    QUERYPROP("kd.bos.ext.hr.metadata.prop.QueryProp", new MultiLangEnumBridge("人员", "FieldTypeEnum_19", "tdc-tdcs-formplugin")),  //人员
    MULQUERYPROP("kd.bos.ext.hr.metadata.prop.MulQueryProp", new MultiLangEnumBridge("多选人员", "FieldTypeEnum_20", "tdc-tdcs-formplugin")),  //多选人员
    ;


    /**
     * 属性类全名
     */
    private final String className;

    /**
     * Holds the default text, resource key and project name. The label is fetched through
     * loadKDString on every getName call, and nothing is cached in this enum.
     */
    private final MultiLangEnumBridge multiLangEnumBridge;

    private FieldTypeEnum(String className, MultiLangEnumBridge multiLangEnumBridge) {
        this.className = className;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Returns null both for null input and for a class name no constant has. Matching is exact and
     * case-sensitive over all 25 constants. For example, "kd.bos.entity.property.TextProp" matches
     * TEXTPROP and yields the label for key FieldTypeEnum_1.
     */
    public static String getName(String className) {
        // Guards the call to className.equals below, which would otherwise throw on null.
        if (className == null) {
            return null;
        }
        for (FieldTypeEnum s : FieldTypeEnum.values()) {
            if (className.equals(s.getClassName())) {
                return s.getName();
            }
        }
        return null;
    }

    /**
     * The label follows whatever language loadKDString resolves at call time.
     */
    public String getName() {
        return this.multiLangEnumBridge.loadKDString();
    }

}
