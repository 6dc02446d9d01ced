/*
 * Generic service-call result that the ServiceInvokeUtils-based helpers return: a code, a message,
 * a success flag and a typed payload.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * 服务调用结果：编码、说明、是否成功及数据
 */
public class TaxResult<T> implements Serializable {

    private String code;

    private String message;

    /**
     * Boxed, so it can remain null until setSuccess is called.
     */
    private Boolean success;

    /**
     * The payload type T is fixed by the caller, and the setters let a result be built field by
     * field.
     */
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 未设置成功标识时视为失败
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(success);
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
