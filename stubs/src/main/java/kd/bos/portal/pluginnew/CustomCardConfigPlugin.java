// Stand-in for the host platform's CustomCardConfigPlugin: the base of the workbench card configuration form.
package kd.bos.portal.pluginnew;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CustomCardConfigPlugin extends AbstractFormPlugin {
    /** the host's card form listens to clicks on its form-name field */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("cardformname");
    }
}
