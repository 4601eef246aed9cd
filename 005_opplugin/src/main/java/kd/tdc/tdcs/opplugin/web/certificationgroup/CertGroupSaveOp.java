/*
 * Registers CertGroupSaveValidator after the base class's validators. Before the transaction of a
 * save, save-and-new, submit or audit operation, it copies each row of the quit member entry into
 * the current member entry. Field values map from the "quit"-prefixed names to the plain names, so
 * the member entry then holds both current and quit members when the data is written. Other
 * operation keys leave the data unchanged.
 */
package kd.tdc.tdcs.opplugin.web.certificationgroup;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.opplugin.validator.certificationgroup.CertGroupSaveValidator;

public class CertGroupSaveOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new CertGroupSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        DynamicObject[] datas = args.getDataEntities();
        String opKey = args.getOperationKey();
        if ("save".equals(opKey) || "saveandnew".equals(opKey) || "submit".equals(opKey) || "audit".equals(opKey)) {
            for (DynamicObject dataEntity : datas) {
                DynamicObjectCollection certcEntryObjs = dataEntity.getDynamicObjectCollection("certcentry");
                DynamicObjectCollection quitCertcEntryObjs = dataEntity.getDynamicObjectCollection("quitcertcentry");
                if (!quitCertcEntryObjs.isEmpty()) {
                    for (DynamicObject quitObj : quitCertcEntryObjs) {
                        // addNew appends a fresh row, so each quit row adds one member row; with
                        // three members and two quit rows the member entry ends with five rows.
                        DynamicObject toObj = certcEntryObjs.addNew();
                        toObj.set("membername", quitObj.get("quitmembername"));
                        toObj.set("membernumber", quitObj.get("quitmembernumber"));
                        toObj.set("certmbrrole", quitObj.get("quitcertmbrrole"));
                        toObj.set("source", quitObj.get("quitsource"));
                        toObj.set("isemp", quitObj.get("quitisemp"));
                        toObj.set("remark", quitObj.get("quitremark"));
                        toObj.set("person", quitObj.get("quitperson"));
                        toObj.set("ctteeper", quitObj.get("quitctteeper"));
                        toObj.set("userstatus", quitObj.get("quituserstatus"));
                        // The id comes unchanged from the quit row's own id field rather than from
                        // a prefixed field, so the appended row carries the quit row's id.
                        toObj.set("id", quitObj.get("id"));
                        toObj.set("uniquekey", quitObj.get("quituniquekey"));
                    }
                }
            }
        }
    }
}
