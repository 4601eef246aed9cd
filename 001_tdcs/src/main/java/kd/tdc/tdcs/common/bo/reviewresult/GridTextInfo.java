/*
 * Serializable class with nothing but serialVersionUID, so instances carry no state.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

/**
 * 宫格文本
 */
public class GridTextInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
