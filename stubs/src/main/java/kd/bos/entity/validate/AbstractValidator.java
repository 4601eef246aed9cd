// Stand-in for the host platform's AbstractValidator: checks the data entities of an operation and reports messages.
package kd.bos.entity.validate;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    protected ValidateContext validateContext;
    private String operateKey;
    private final ValidateResult validateResult = new ValidateResult();
    private final Set<ExtendedDataEntity> failed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** called by the stand-in's operation service before validate() */
    public void initialize(ValidateContext validateContext, String operateKey, ExtendedDataEntity[] dataEntities) {
        this.validateContext = validateContext;
        this.operateKey = operateKey;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Warning);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        validateResult.getAllErrorInfo().add(new ValidationErrorInfo(dataEntity.getBillPkId(), message, level));
        if (level == ErrorLevel.Error) {
            failed.add(dataEntity);
        }
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    /** the stand-in's own: the data entities this validator reported an error on */
    public Set<ExtendedDataEntity> failedDataEntities() {
        return failed;
    }
}
