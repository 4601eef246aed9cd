/*
 * Serializable holder for one chart axis: a dimension name, how the axis takes its values, and its
 * equal-division scale settings. Setters store the given references and getters return the same
 * ones, with no checks or defaults.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

public class AxisInfo  implements Serializable {

    private static final long serialVersionUID = 1L;

    String name; //维度名称
    AxisValueTypeInfo valueType; //轴取值方式
    AxisDivideScaleInfo divideScale; //轴上等分刻度信息

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AxisValueTypeInfo getValueType() {
        return valueType;
    }

    public void setValueType(AxisValueTypeInfo valueType) {
        this.valueType = valueType;
    }

    public AxisDivideScaleInfo getDivideScale() {
        return divideScale;
    }

    public void setDivideScale(AxisDivideScaleInfo divideScale) {
        this.divideScale = divideScale;
    }
}
