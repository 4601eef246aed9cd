// Stand-in for the host platform's HRMServiceResult: success flag, message and data of a service call.
package kd.hr.hbp.common.mservice;

import java.io.Serializable;

public class HRMServiceResult implements Serializable {
    private boolean success;
    private String message;
    private Object returnData;

    public static HRMServiceResult success() {
        HRMServiceResult result = new HRMServiceResult();
        result.success = true;
        return result;
    }

    public static HRMServiceResult success(Object returnData) {
        HRMServiceResult result = success();
        result.returnData = returnData;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getReturnData() {
        return returnData;
    }
}
