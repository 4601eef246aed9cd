// Stand-in for the host platform's CustomCardConfigPlugin: the base of the workbench card configuration form.
package kd.bos.portal.pluginnew;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CustomCardConfigPlugin extends AbstractFormPlugin {
}
