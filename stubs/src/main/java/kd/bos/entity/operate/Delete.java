// Stand-in for the host platform's Delete: the delete operation.
package kd.bos.entity.operate;

import kd.bos.form.operate.AbstractOperate;

public class Delete extends AbstractOperate {
}
