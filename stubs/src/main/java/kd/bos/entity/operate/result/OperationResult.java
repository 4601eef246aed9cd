// Stand-in for the host platform's OperationResult: success, the ids that went through, and the validators' messages.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {
    private boolean success = true;
    private final List<Object> successPkIds = new ArrayList<>();
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> infos = new ArrayList<>();
        validateResult.getValidateErrors().forEach(result -> infos.addAll(result.getAllErrorInfo()));
        return infos;
    }

    /** the validators' messages */
    public String getMessage() {
        return getAllErrorOrValidateInfo().stream().map(IOperateInfo::getMessage)
                .collect(java.util.stream.Collectors.joining("\n"));
    }

    @Override
    public String toString() {
        return "OperationResult{success=" + success + ", successPkIds=" + successPkIds + ", infos=" + getAllErrorOrValidateInfo() + "}";
    }
}
