// Stand-in for the host platform's FlexPanelAp.
package kd.bos.metadata.form.container;

public class FlexPanelAp {
}
