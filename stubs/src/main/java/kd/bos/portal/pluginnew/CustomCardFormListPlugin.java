// Stand-in for the host platform's CustomCardFormListPlugin: the base of the workbench card picker list.
package kd.bos.portal.pluginnew;

import kd.bos.list.plugin.AbstractListPlugin;

public class CustomCardFormListPlugin extends AbstractListPlugin {
}
