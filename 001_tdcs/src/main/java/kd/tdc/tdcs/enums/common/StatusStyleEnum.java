/*
 * Defines five status styles, each built from three colour strings, and turns a chosen style into
 * a nested map. buildStyleMap puts the first two values under "fc" and "bc". Under "s" it puts a
 * map whose "b" entry holds a single border spec, repeated for the "b", "l", "t" and "r" sides.
 * The width and line type come from the caller, and only the colour comes from the enum.
 */
package kd.tdc.tdcs.enums.common;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import kd.hr.hbp.common.util.HRStringUtils;

public enum StatusStyleEnum {

    /*
    进行中色：#276FF5
    进行中背景色：#F2F9FF
    进行中边框色：#85B8FF
     */
    UNDERWAY("#276FF5", "#F2F9FF", "#85B8FF"),
    /*
    完成色：#1BA854
    完成背景色：#F2FFF5
    完成边框色：#6DD18E
    */
    COMPLETE("#1BA854", "#F2FFF5", "#6DD18E"),
    /*
    预警色：#FF991C
    预警背景色：#FFFBF2
    预警边框色：#FFCB78
    */
    WARN("#FF991C", "#FFFBF2", "#FFCB78"),
    /*
    错误色：#FB2323
    错误背景色：#FFF2F4
    错误边框色：#FF8088
    */
    DANGER("#FB2323", "#FFF2F4", "#FF8088"),
    /*
    无效色：#666666
    无效背景色：#F5F5F5
    无效边框色：#CCCCCC
    */
    INVALID("#666666", "#F5F5F5","#CCCCCC");

    private final String fc;

    private final String bc;

    private final String borderColor;

    StatusStyleEnum(String fc, String bc, String borderColor) {
        this.fc = fc;
        this.bc = bc;
        this.borderColor = borderColor;
    }

    public String getFc() {
        return fc;
    }

    public String getBc() {
        return bc;
    }

    public String getBorderColor() {
        return borderColor;
    }

    /**
     * A new map is built on every call, so callers may change the result freely. The width is not
     * checked, so 0 or a negative number is written as given.
     */
    public static Map<String, Object> buildStyleMap(StatusStyleEnum styleEnum, int borderWidth, String borderLine){
        Map<String, Object> customStyles = Maps.newHashMap();
        Map<String, Object> style = new HashMap<>();

        Map<String, Object> borderMap = new HashMap<>();
        customStyles.put("fc", styleEnum.getFc());
        customStyles.put("bc", styleEnum.getBc());

        // borderMap is linked into style before it is filled. The same map object is referenced,
        // so the four entries added below still show up in the result.
        style.put("b", borderMap);

        // When HRStringUtils.isEmpty reports borderLine as empty, the line type defaults to
        // "solid".
        if (HRStringUtils.isEmpty(borderLine)){
            borderLine = "solid";
        }
        // Example: COMPLETE with width 1 and an empty borderLine gives "1px_solid_#6DD18E" for all
        // four sides.
        String borderSpec = borderWidth + "px_" + borderLine + "_" + styleEnum.getBorderColor();
        borderMap.put("b", borderSpec);
        borderMap.put("l", borderSpec);
        borderMap.put("t", borderSpec);
        borderMap.put("r", borderSpec);

        customStyles.put("s", style);

        return customStyles;
    }
}
