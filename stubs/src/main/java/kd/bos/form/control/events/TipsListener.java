// Stand-in for the host platform's TipsListener: told of tips shown on a control.
package kd.bos.form.control.events;

public interface TipsListener {
    default void beforeShowTips(BeforeShowTipsEvent evt) {
    }

    default void afterShowTips(AfterShowTipsEvent evt) {
    }
}
