// Stand-in for the host platform's LabelAp.
package kd.bos.metadata.form.control;

public class LabelAp {
}
