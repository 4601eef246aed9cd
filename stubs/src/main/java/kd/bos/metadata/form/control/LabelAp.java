// Stand-in for the host platform's LabelAp: the metadata of a label built at run time.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {
}
