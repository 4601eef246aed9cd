/*
 * Builds, in code, the layout metadata for a field-mapping settings page. It produces rows for
 * unmapped fields, rows that pair a source and a target field joined by a small cable graphic, and
 * the column containers that hold them. The public combine methods choose a selected (green
 * border) or unselected outer panel, then doCombine fills a field panel with table-name,
 * field-name and field-type labels plus an extension marker. Every control key is built from the
 * prefix constants plus a position and a field name, and the public key helpers rebuild the same
 * keys. No state is kept; every member is static.
 */
package kd.tdc.tdcs.formplugin.web.fieldmap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.control.HRLabelAp;

/**
 * <h3>绘制对照关系设置页面的一些工具</h3>
 */

public class FieldMapConfDrawPageUtil {

    /**
     * Border values are this prefix plus a color; for example, SOLID_1PX + COLOR_BLUE gives
     * 1px_solid_#5582F3.
     */
    private static final String SOLID_1PX = "1px_solid_";

    /* 配色开始  */

    public static final String COLOR_GRAY = "#e5e5e5";
    /**
     * Background of the source and target panels inside a mapped row: the green color at 10%
     * opacity.
     */
    public static final String COLOR_LIGHT_GREEN = "rgba(24,188,113,0.1)";
    public static final String COLOR_GREEN = "#18BC71";
    public static final String COLOR_BLUE = "#5582F3";
    /**
     * Alpha 0 makes the extension marker's border and text invisible while the marker keeps its
     * size.
     */
    private static final String COLOR_INVISIBLE = "rgba(86,170,255,0)";
    private static final String BLUE_SOLID_BORDER = SOLID_1PX + COLOR_BLUE;
    private static final String GRAY_SOLID_BORDER = SOLID_1PX + COLOR_GRAY;
    private static final String GREEN_SOLID_BORDER = SOLID_1PX + COLOR_GREEN;

    /* 配色结束  */

    /* 常量开始  */

    private static final String LABEL = "lbl_";

    /**
     * The derived prefixes are flex_fieldum for unmapped panels, flex_fieldm, flex_fieldmm for a
     * mapped row and flex_fieldms for its source and target panels. Because flex_fieldm also
     * begins the other two mapped prefixes, a prefix match on it catches both.
     */
    private static final String FIELDFLEX_PREFIX = "flex_field";
    public static final String FIELDFLEXUNMAPPED_PREFIX = FIELDFLEX_PREFIX + "um";
    public static final String FIELDFLEXMAPPED_PREFIX = FIELDFLEX_PREFIX + "m";
    public static final String FIELDFLEXMAPPEDMAIN_PREFIX = FIELDFLEX_PREFIX + "mm";
    public static final String FIELDFLEXMAPPEDSUB_PREFIX = FIELDFLEX_PREFIX + "ms";
    public static final String SOURCE = "source";
    public static final String TARGET = "target";

    /* 常量结束  */

    private static final String TABLE_NAME = "tn";
    /**
     * Short tags placed after lbl_ in label keys; for example, lbl_tn plus a field key names the
     * table-name label.
     */
    private static final String FIELD_NAME = "fn";
    private static final String FIELD_TYPE = "ft";
    private static final String FIELD_ISEXTEND = "ext";

    /**
     * Suffix for the connector panel placed between a mapped pair's source and target panels.
     */
    private static final String CABLE = "cable";

    /**
     * Key example: a source field name and a target field fullname give flex_fieldmmname_fullname.
     * The selected variant below builds the same key and differs only by the green border on the
     * outer row.
     */
    public static FlexPanelAp combineUnselectedMappedFieldAp(DynamicProperty sourceProperty, String sourceTabelName, boolean sourceIsExtend, DynamicProperty targetProperty, String targetTabelName, boolean targetIsExtend) {
        String flexKey = FIELDFLEXMAPPEDMAIN_PREFIX + sourceProperty.getName() + "_" + targetProperty.getName();
        FlexPanelAp mappedFlex = createUnselectedMappedFieldAp(flexKey);
        return combineMappedFieldAp(sourceProperty, sourceTabelName, sourceIsExtend, targetProperty, targetTabelName, targetIsExtend, mappedFlex);
    }

    public static FlexPanelAp combineSelectedMappedFieldAp(DynamicProperty sourceProperty, String sourceTabelName,
                                                           boolean sourceIsExtend, DynamicProperty targetProperty, String targetTabelName,
                                                           boolean targetIsExtend) {
        String flexKey = FIELDFLEXMAPPEDMAIN_PREFIX + sourceProperty.getName() + "_" + targetProperty.getName();
        FlexPanelAp mappedFlex = createSelectedMappedFieldAp(flexKey);
        return combineMappedFieldAp(sourceProperty, sourceTabelName, sourceIsExtend, targetProperty, targetTabelName, targetIsExtend, mappedFlex);
    }

    /**
     * Children are added left to right: source panel, cable, target panel. Both sub keys use the
     * source field name, e.g. "flex_fieldmssourcename" and "flex_fieldmstargetname", and each
     * panel's labels are keyed by its own sub key.
     */
    private static FlexPanelAp combineMappedFieldAp(DynamicProperty sourceProperty, String sourceTabelName, boolean sourceIsExtend, DynamicProperty targetProperty, String targetTabelName, boolean targetIsExtend, FlexPanelAp mappedFlex) {
        // Only the source field name feeds both sub keys; the target property supplies just its
        // labels and its type.
        String fieldName = sourceProperty.getName();
        FlexPanelAp mappedSourceFlex;
        String sourceKey = FIELDFLEXMAPPEDSUB_PREFIX + SOURCE + fieldName;
        mappedSourceFlex = createMappedFieldAp(sourceKey);
        mappedSourceFlex = doCombine(sourceProperty, sourceTabelName, sourceIsExtend, sourceKey, mappedSourceFlex);
        mappedFlex.getItems().add(mappedSourceFlex);

        // For a source field name, the cable key is flex_fieldmssourcenamecable, and its children
        // append circle1, line and circle2 to it.
        String cableFlexKey = mappedSourceFlex.getKey()+ CABLE;
        mappedFlex.getItems().add(createCableFlex(cableFlexKey));

        FlexPanelAp mappedTargetFlex;
        String targetKey = FIELDFLEXMAPPEDSUB_PREFIX + TARGET + fieldName;
        mappedTargetFlex = createMappedFieldAp(targetKey);
        mappedSourceFlex = doCombine(targetProperty, targetTabelName, targetIsExtend, targetKey, mappedTargetFlex);
        mappedFlex.getItems().add(mappedTargetFlex);

        return mappedFlex;
    }

    /**
     * Builds a row of circle, 9px blue line and circle, kept at its natural width (grow 0) with
     * 3px on each side, so it sits between the two field panels.
     */
    private static FlexPanelAp createCableFlex(String cableFlexKey) {
        FlexPanelAp cableFlex = new HRFlexPanelAp.Builder(cableFlexKey)
                .setWrap(false)
                .setDirection("row")
                .setJustifyContent("center")
                .setAlignItems("center")
                .setGrow(0)
                .setShrink(1)
                .setMarginLeft("3px")
                .setMarginRight("3px")
                .build();

        FlexPanelAp circleFlex1 = createCircleFlexAp(cableFlexKey + "circle1");
        FlexPanelAp lineFlex = new HRFlexPanelAp.Builder(cableFlexKey + "line")
                .setWrap(true)
                .setBackColor(COLOR_BLUE)
                .setGrow(0)
                .setShrink(0)
                .setHeight("1px")
                .setWidth("9px")
                .build();

        FlexPanelAp circleFlex2 = createCircleFlexAp(cableFlexKey + "circle2");

        cableFlex.getItems().add(circleFlex1);
        cableFlex.getItems().add(lineFlex);
        cableFlex.getItems().add(circleFlex2);
        return cableFlex;
    }

    /**
     * Builds a 5px box with a 50px radius and a 1px blue border on all four sides.
     */
    public static FlexPanelAp createCircleFlexAp(String key) {
        return new HRFlexPanelAp.Builder(key)
                .setDirection("row")
                .setWrap(true)
                .setJustifyContent("center")
                .setAlignItems("center")
                .setGrow(0)
                .setShrink(1)
                .setRadius("50px")
                .setBorderBottom(BLUE_SOLID_BORDER)
                .setBorderTop(BLUE_SOLID_BORDER)
                .setBorderLeft(BLUE_SOLID_BORDER)
                .setBorderRight(BLUE_SOLID_BORDER)
                .setHeight("5px")
                .setWidth("5px")
                .build();
    }

    /**
     * Starts from the shared field builder and then overrides it with a light green fill, a 518px
     * base width that may grow or shrink, no top margin and no clicking. That leaves the outer row
     * from createMappedFieldApBuilder as the clickable element.
     */
    private static FlexPanelAp createMappedFieldAp(String sourceKey){
        return createFieldApBuilder(sourceKey)
                .setBackColor(COLOR_LIGHT_GREEN)
                .setWidth("518px")
                .setMarginTop("0px")
                .setGrow(1)
                .setShrink(1)
                .setWrap(false)
                .setClickable(false)
                .build();
    }

    /**
     * Outer row for a mapped pair: 39px high with 5px above and below, centring its three
     * children, and clickable.
     */
    private static HRFlexPanelAp.Builder createMappedFieldApBuilder(String flexKey) {
        return new HRFlexPanelAp.Builder(flexKey)
                .setDirection("row")
                .setJustifyContent("center")
                .setAlignItems("center")
                .setGrow(0)
                .setShrink(0)
                .setMarginTop("5px")
                .setMarginBottom("5px")
                .setHeight("39px")
                .setClickable(true);
    }


    /**
     * Unselected mapped rows carry no border at all.
     */
    private static FlexPanelAp createUnselectedMappedFieldAp(String flexKey) {
        return createMappedFieldApBuilder(flexKey)
                .build();
    }

    /**
     * Same as the unselected row, plus a green border on all four sides.
     */
    private static FlexPanelAp createSelectedMappedFieldAp(String flexKey) {
        return createMappedFieldApBuilder(flexKey)
                .setBorderBottom(GREEN_SOLID_BORDER)
                .setBorderTop(GREEN_SOLID_BORDER)
                .setBorderLeft(GREEN_SOLID_BORDER)
                .setBorderRight(GREEN_SOLID_BORDER)
                .build();
    }

    /**
     * Keys come from position plus field name: source and name give sourcename, the panel
     * flex_fieldumsourcename and labels such as lbl_tnsourcename. The position keeps equal field
     * names on the two sides apart.
     */
    public static FlexPanelAp combineUnselectedUnmappedFieldAp(DynamicProperty property, String tableName,String position, boolean isExtend){
        String fieldName = property.getName();
        String key = getUnmappedCommonKey(position, fieldName);
        String flexKey = getUnmappedFlexKey(key);
        FlexPanelAp ummappedFlex = createUnselectedUnmappedFieldAp(flexKey);
        return doCombine(property, tableName, isExtend, key, ummappedFlex);
    }

    public static FlexPanelAp combineSelectedUnmappedFieldAp(DynamicProperty property, String tableName,String position, boolean isExtend){
        String fieldName = property.getName();
        String key = getUnmappedCommonKey(position, fieldName);
        String flexKey = getUnmappedFlexKey(key);
        FlexPanelAp flexUmmappedFlex = createSelectedUnmappedFieldAp(flexKey);
        return doCombine(property, tableName, isExtend, key, flexUmmappedFlex);
    }

    /**
     * Recomputes the same panel key the combine methods use, taking the output of
     * getUnmappedCommonKey.
     */
    public static String getUnmappedFlexKey(String key) {
        return FIELDFLEXUNMAPPED_PREFIX + key;
    }

    public static String getUnmappedCommonKey(String position, String fieldName) {
        return position + fieldName;
    }

    /**
     * Appends four children in order to fieldFlex and returns that same panel: table name (120px),
     * display name (120px), type name (90px) and the extension marker. With key sourcename they
     * are lbl_tnsourcename, lbl_fnsourcename, lbl_ftsourcename and flex_fieldextsourcename.
     */
    public static FlexPanelAp doCombine(DynamicProperty property, String tableName, boolean isExtend, String key, FlexPanelAp fieldFlex) {
        String labelKeyTableName = LABEL + TABLE_NAME + key;
        fieldFlex.getItems().add(createFieldLabelAp(labelKeyTableName, tableName, "120px"));
        String labelKeyFieldName = LABEL + FIELD_NAME + key;
        fieldFlex.getItems().add(createFieldLabelAp(labelKeyFieldName, getPropDisplayName(property), "120px"));
        String labelKeyFieldType = LABEL+ FIELD_TYPE + key;
        fieldFlex.getItems().add(createFieldLabelAp(labelKeyFieldType, getFieldTypeName(property), "90px"));
        fieldFlex.getItems().add(buildIsExtendField(key, isExtend));
        return fieldFlex;
    }

    /**
     * Uses the localized display name when one is set, and otherwise the property's internal name.
     */
    public static String getPropDisplayName(DynamicProperty property){
        LocaleString displayName = property.getDisplayName();
        if (null != displayName){
            return displayName.getLocaleValue();
        }
        return property.getName();
    }


    /**
     * Unselected unmapped panels get a light gray border; the selected variant below swaps it for
     * green, with the same key and layout.
     */
    public static FlexPanelAp createUnselectedUnmappedFieldAp(String apKey) {
        return createFieldApBuilder(apKey)
                .setBorderBottom(GRAY_SOLID_BORDER)
                .setBorderTop(GRAY_SOLID_BORDER)
                .setBorderLeft(GRAY_SOLID_BORDER)
                .setBorderRight(GRAY_SOLID_BORDER)
                .build();
    }

    public static FlexPanelAp createSelectedUnmappedFieldAp(String apKey) {
        return createFieldApBuilder(apKey)
                .setBorderBottom(GREEN_SOLID_BORDER)
                .setBorderTop(GREEN_SOLID_BORDER)
                .setBorderLeft(GREEN_SOLID_BORDER)
                .setBorderRight(GREEN_SOLID_BORDER)
                .build();
    }

    /**
     * Base for every field panel: one 37px row with items spread by space-between, 15px side
     * padding, 3px corners, a 10px top margin and clicking enabled. Callers add borders or
     * override values before build.
     */
    public static HRFlexPanelAp.Builder createFieldApBuilder(String apKey) {
        return new HRFlexPanelAp.Builder(apKey).setWrap(false)
                .setDirection("row")
                .setJustifyContent("space-between")
                .setAlignItems("center")
                .setGrow(0)
                .setShrink(0)
                .setMarginTop("10px")
                .setPaddingLeft("15px")
                .setPaddingRight("15px")
                .setRadius("3px")
                .setHeight("37px")
                .setClickable(true);
    }

    /**
     * The width string, such as 120px, is wrapped in a LocaleString, and the text is set as the
     * label's name at font size 12.
     */
    public static LabelAp createFieldLabelAp(String apKey, String text,String width) {
        return new HRLabelAp.Builder(apKey)
                .setWidth(new LocaleString(width))
                .setFontSize(12)
                .setName(text)
                .build();
    }

    /**
     * The marker is always built, so every field panel gets the same four children; for fields
     * that are not extended, its border and text use the transparent color.
     */
    public static FlexPanelAp buildIsExtendField(String fieldName, boolean isExtend) {
        String color;
        if (isExtend){
            color = COLOR_BLUE;
        }else{
            color = COLOR_INVISIBLE;
        }
        // Border and text share one color; for example, the border is 1px_solid_#5582F3 when
        // isExtend is true.
        String borderStyle = SOLID_1PX + color;
        FlexPanelAp flex = new HRFlexPanelAp.Builder(FIELDFLEX_PREFIX + FIELD_ISEXTEND + fieldName)
                .setDirection("row")
                .setJustifyContent("center")
                .setAlignItems("center")
                .setGrow(0)
                .setShrink(0)
                .setHeight("20px")
                .setWidth("20px")
                .setOverflow("visible")
                .setBorderBottom(borderStyle)
                .setBorderTop(borderStyle)
                .setBorderLeft(borderStyle)
                .setBorderRight(borderStyle)
                .build();
        // The label key is lbl_ext plus the given key. Its text comes from ResManager under
        // FieldMapConfDrawPageUtil_0 in tdc-tdcs-formplugin, with 扩 as the default.
        LabelAp label = new HRLabelAp.Builder(LABEL + FIELD_ISEXTEND + fieldName)
                .setFontSize(12)
                .setForeColor(color)
                .setName(ResManager.loadKDString("扩","FieldMapConfDrawPageUtil_0",
                        "tdc-tdcs-formplugin", new Object[0]))
                .build();
        flex.getItems().add(label);
        return flex;
    }



    /**
     * Looks up the property's runtime class name in FieldTypeEnum; a class name with no match
     * yields an empty string instead of null.
     */
    private static String getFieldTypeName(DynamicProperty property) {
        String className = property.getClass().getName();
        if (null == FieldTypeEnum.getName(className)) {
            return "";
        }
        return FieldTypeEnum.getName(className);
    }

    /**
     * Column that stacks the unmapped field panels and stretches them to full width; it can grow
     * but not shrink.
     */
    public static FlexPanelAp createUnmappedFieldsContainerFlex(String apKey) {
        return new HRFlexPanelAp.Builder(apKey)
                .setWrap(false)
                .setDirection("column")
                .setJustifyContent("flex-start")
                .setAlignItems("stretch")
                .setGrow(1)
                .setShrink(0)
                .build();
    }

    /**
     * Column for mapped rows. Unlike the unmapped column, it may also shrink, and it has 5px top
     * and bottom padding and 15px side padding.
     */
    public static FlexPanelAp createMappedFieldsContainerFlex(String apKey) {
        return new HRFlexPanelAp.Builder(apKey)
                .setWrap(false)
                .setDirection("column")
                .setJustifyContent("flex-start")
                .setAlignItems("stretch")
                .setGrow(1)
                .setShrink(1)
                .setPaddingBottom("5px")
                .setPaddingTop("5px")
                .setPaddingLeft("15px")
                .setPaddingRight("15px")
                .build();
    }
}
