// Stand-in for the host platform's AbstractBasedataController: adds filters to every F7 and list of a base-data entity.
package kd.bos.base;

import kd.bos.form.field.events.BaseDataCustomControllerEvent;

public class AbstractBasedataController {
    public void buildBaseDataCoreFilter(BaseDataCustomControllerEvent e) {
    }
}
