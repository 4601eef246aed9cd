// Stand-in for the host platform's HRFlexPanelAp.
package kd.hr.hbp.common.control;

public class HRFlexPanelAp {
}
