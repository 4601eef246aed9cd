/*
 * Registers CommOrgSaveValidator after the base class's onAddValidators call; it changes no data
 * itself.
 */
package kd.tdc.tdcs.opplugin.web.commorg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.opplugin.validator.commorg.CommOrgSaveValidator;

/**
 * 通用组织基本信息 保存
 *
 */
public class CommOrgSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new CommOrgSaveValidator());
    }

}
