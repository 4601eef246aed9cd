// Stand-in for the host platform's Donothing: an operation that only raises the form events.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Donothing extends AbstractOperate {
}
