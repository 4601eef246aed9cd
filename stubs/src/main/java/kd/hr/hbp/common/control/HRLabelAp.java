// Stand-in for the host platform's HRLabelAp: builds a LabelAp.
package kd.hr.hbp.common.control;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.form.control.LabelAp;

public class HRLabelAp {
    public static class Builder extends ApBuilder<Builder, LabelAp> {
        public Builder(String key) {
            super(new LabelAp(), key);
        }

        public Builder setWidth(LocaleString width) {
            return setWidth(width.toString());
        }
    }
}
