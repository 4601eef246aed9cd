// Stand-in for the host platform's AfterF7SelectListener: told after a user picked in an F7 picker.
package kd.bos.form.field.events;

public interface AfterF7SelectListener {
    void afterF7Select(AfterF7SelectEvent evt);
}
