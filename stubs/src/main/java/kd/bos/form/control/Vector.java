// Stand-in for the host platform's Vector: a clickable icon control.
package kd.bos.form.control;

import kd.bos.entity.Tips;

public class Vector extends Control {
    private Tips tips;

    public void addTips(Tips tips) {
        this.tips = tips;
    }
}
