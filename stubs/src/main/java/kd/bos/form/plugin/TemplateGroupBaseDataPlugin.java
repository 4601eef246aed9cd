// Stand-in for the host platform's TemplateGroupBaseDataPlugin: a tree list of base data grouped by a group entity.
package kd.bos.form.plugin;

import kd.bos.list.plugin.StandardTreeListPlugin;

public class TemplateGroupBaseDataPlugin extends StandardTreeListPlugin {
}
