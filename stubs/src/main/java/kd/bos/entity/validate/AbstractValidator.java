// Stand-in for the host platform's piece AbstractValidator: checks the records of an operation and
// collects their errors; the operation runner drops the records that get one.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String entityKey;
    private String operateKey;
    private final List<Object[]> errors = new ArrayList<>();

    public abstract void validate();

    /** Called by the operation runner before validate. */
    public void initialize(String entityKey, String operateKey, ExtendedDataEntity[] dataEntities) {
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
        errors.clear();
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        errors.add(new Object[]{dataEntity, new ValidationErrorInfo("", dataEntity.getBillPkId(),
                dataEntity.getDataEntityIndex(), 0, "", "", message, level)});
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }

    /** The errors found: {ExtendedDataEntity, ValidationErrorInfo} pairs. */
    public List<Object[]> getErrors() {
        return errors;
    }
}
