// Stand-in for the host platform's HRDataBaseOp: the HR base class of operation plug-ins.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
