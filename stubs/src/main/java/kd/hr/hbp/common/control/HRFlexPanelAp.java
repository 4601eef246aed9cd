// Stand-in for the host platform's HRFlexPanelAp: builds a FlexPanelAp.
package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

public class HRFlexPanelAp {
    public static class Builder extends ApBuilder<Builder, FlexPanelAp> {
        public Builder(String key) {
            super(new FlexPanelAp(), key);
        }
    }
}
