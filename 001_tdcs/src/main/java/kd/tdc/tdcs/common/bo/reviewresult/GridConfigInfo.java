/*
 * Serializable grid settings: a colour-scheme string, the count of equal divisions on each axis,
 * and the list of grid blocks. The list is stored and returned by reference, so a change made
 * through either side shows in the other.
 */
package kd.tdc.tdcs.common.bo.reviewresult;

import java.io.Serializable;
import java.util.List;

public class GridConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    String colorScheme; //背景色风格
    /**
     * Stays 0 if never set, since int fields start at zero; nothing here rejects zero or negative
     * counts.
     */
    int xAxisScales; //横轴等分刻度数
    int yAxisScales; //纵轴等分刻度数
    List<GridBlockInfo> gridBlocks;

    public String getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public int getxAxisScales() {
        return xAxisScales;
    }

    public void setxAxisScales(int xAxisScales) {
        this.xAxisScales = xAxisScales;
    }

    public int getyAxisScales() {
        return yAxisScales;
    }

    public void setyAxisScales(int yAxisScales) {
        this.yAxisScales = yAxisScales;
    }

    public List<GridBlockInfo> getGridBlocks() {
        return gridBlocks;
    }

    public void setGridBlocks(List<GridBlockInfo> gridBlocks) {
        this.gridBlocks = gridBlocks;
    }
}
