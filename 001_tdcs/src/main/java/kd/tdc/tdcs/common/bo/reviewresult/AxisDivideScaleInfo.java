/*
 * Serializable class with no fields besides serialVersionUID, so instances carry no data.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

/**
 * 轴上等分刻度信息
 */
public class AxisDivideScaleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
