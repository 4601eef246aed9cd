// Stand-in for the host platform's BaseShowParameter: opens a base-data form, new or by primary key.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
