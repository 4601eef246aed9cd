// Stand-in for the host platform's AbstractOperate: an operation that runs the operation service.
package kd.bos.form.operate;

public class AbstractOperate extends FormOperate {
}
