// Stand-in for the host platform's HRDataBaseEdit: the base of HR base-data edit plug-ins.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.cache.HRPageCache;

public class HRDataBaseEdit extends AbstractFormPlugin {
    public HRPageCache getHRPageCache() {
        return new HRPageCache(getPageCache());
    }
}
