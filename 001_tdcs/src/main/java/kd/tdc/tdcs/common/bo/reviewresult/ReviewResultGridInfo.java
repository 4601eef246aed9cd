/*
 * Top-level serializable bundle for a review-result grid. It holds an AxisInfo for each of the two
 * axes, the GridConfigInfo with colour scheme, scale counts and blocks, and the PersonInfo shown
 * with it. Setters keep the given references, so serializing it walks the whole nested graph.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;

public class ReviewResultGridInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    AxisInfo xAxisInfo;
    AxisInfo yAxisInfo;
    GridConfigInfo gridData;
    PersonInfo personInfo;

    public AxisInfo getxAxisInfo() {
        return xAxisInfo;
    }

    public void setxAxisInfo(AxisInfo xAxisInfo) {
        this.xAxisInfo = xAxisInfo;
    }

    public AxisInfo getyAxisInfo() {
        return yAxisInfo;
    }

    public void setyAxisInfo(AxisInfo yAxisInfo) {
        this.yAxisInfo = yAxisInfo;
    }

    public GridConfigInfo getGridData() {
        return gridData;
    }

    public void setGridData(GridConfigInfo gridData) {
        this.gridData = gridData;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
