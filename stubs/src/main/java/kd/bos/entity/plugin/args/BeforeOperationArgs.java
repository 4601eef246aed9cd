// Stand-in for the host platform's BeforeOperationArgs.
package kd.bos.entity.plugin.args;

public class BeforeOperationArgs {
    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
