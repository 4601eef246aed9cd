/*
 * Serializable class that declares only serialVersionUID, so its instances hold no values.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

/**
 * 轴取值方式
 */
public class AxisValueTypeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
