// Stand-in for the host platform's IFormView: what a plug-in sees of its open form.
package kd.bos.form;

public interface IFormView {
    IPageCache getPageCache();

    void showTipNotification(String message);
}
