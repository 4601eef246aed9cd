/*
 * Serializable holder for one block of the review-result grid: a number, name and description text
 * objects, and a background colour string. Each is kept exactly as set and none is checked, so any
 * may be null.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

public class GridBlockInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    String number;
    GridTextInfo name;
    GridTextInfo desc;
    String backColor;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public GridTextInfo getName() {
        return name;
    }

    public void setName(GridTextInfo name) {
        this.name = name;
    }

    public GridTextInfo getDesc() {
        return desc;
    }

    public void setDesc(GridTextInfo desc) {
        this.desc = desc;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
