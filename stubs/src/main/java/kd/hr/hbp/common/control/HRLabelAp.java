// Stand-in for the host platform's HRLabelAp.
package kd.hr.hbp.common.control;

public class HRLabelAp {
}
