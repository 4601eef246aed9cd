// Stand-in for the host platform's StatusConvert: the enable/disable operations.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class StatusConvert extends AbstractOperate {
}
