// Stand-in for the host platform's ValidationErrorInfo: a message a validator reported on one data entity.
package kd.bos.entity.validate;

import kd.bos.entity.operate.result.OperateErrorInfo;

public class ValidationErrorInfo extends OperateErrorInfo {
    public ValidationErrorInfo(Object pkValue, String message, ErrorLevel level) {
        super(pkValue, message, level);
    }
}
