// Stand-in for the host platform's piece ValidationErrorInfo (one error of an operation).
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final Object pkValue;
    private final String message;
    private final ErrorLevel level;

    /**
     * This stub keeps only pkValue, message and level, dropping the error field, indexes, error
     * code and title that the platform's class keeps.
     */
    public ValidationErrorInfo(String errorField, Object pkValue, int dataEntityIndex, int rowIndex, String errorCode,
                               String title, String message, ErrorLevel level) {
        this.pkValue = pkValue;
        this.message = message;
        this.level = level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
