// Stand-in for the host platform's piece OperationResult (success, message, errors and success ids).
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {

    private boolean success;
    private String message;
    private final List<Object> successPkIds = new ArrayList<>();
    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void addErrorInfo(ValidationErrorInfo info) {
        allErrorInfo.add(info);
    }
}
