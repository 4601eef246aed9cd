/*
 * Runs a manual-execution check on each coordination task before the operation goes on. Every
 * entity is passed to the validator domain service with the manual-execution type. When the
 * returned map's "result" does not parse as true, its "errorMsg" becomes an error-level message on
 * that entity.
 */
package kd.tdc.tdcs.opplugin.validator.coordination;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.ErrorLevel;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService;
import kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationValidatorDomainService;
import kd.tdc.tdcs.common.constants.coordination.CoordExecuteTypeEnum;

public class CoordinationTaskValidator extends HRDataBaseValidator {

    /**
     * Both services are fetched from the service factory once per validator instance, when the
     * fields are initialised.
     */
    private final CoordinationValidatorDomainService coordinationValidatorDomainService = ServiceFactory.getService(CoordinationValidatorDomainService.class);

    private final CoordinationTaskDomainService coordinationTaskDomainService = ServiceFactory.getService(
            CoordinationTaskDomainService.class);

    @Override
    public void validate() {
        super.validate();
        if (dataEntities == null || dataEntities.length < 1) {
            return;
        }
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject taskDy = dataEntity.getDataEntity();
            Map<String, String> validateResult =
                    coordinationValidatorDomainService.validate(taskDy, CoordExecuteTypeEnum.MANUAL_EXECUTION.getType());
            // Boolean.parseBoolean returns false for null or for any text other than "true"
            // (ignoring case), so a missing "result" key also counts as a failure.
            if (!Boolean.parseBoolean(validateResult.get("result"))) {
                addMessage(dataEntity, validateResult.get("errorMsg"), ErrorLevel.Error);
            }
        }
    }
}
