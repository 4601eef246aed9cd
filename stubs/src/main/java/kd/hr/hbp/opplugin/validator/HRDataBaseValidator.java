// Stand-in for the host platform's HRDataBaseValidator: the HR base class of validators; its own check adds nothing.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HRDataBaseValidator extends AbstractValidator {
    @Override
    public void validate() {
    }
}
