// Stand-in for the host platform's AbstractBillWebApiPlugin: the base of a bill's web API.
package kd.bos.bill;

public abstract class AbstractBillWebApiPlugin {
}
