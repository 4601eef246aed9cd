// Stand-in for the host platform's AbstractOperationServicePlugIn: the base of operation plug-ins.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;

public abstract class AbstractOperationServicePlugIn {
    private OperateOption option = OperateOption.create();

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }
}
