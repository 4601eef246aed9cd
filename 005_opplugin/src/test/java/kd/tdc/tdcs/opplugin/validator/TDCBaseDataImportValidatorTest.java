/*
 * Checks that saving a role in import mode accepts only base data that is both enabled and
 * audited. A plain save of the same data is allowed.
 */
package kd.tdc.tdcs.opplugin.validator;

import static kd.tdc.tdcs.opplugin.Ops.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Store;

class TDCBaseDataImportValidatorTest {
    @BeforeEach
    void clear() {
        Store.clear();
    }

    private static OperateOption imported() {
        OperateOption option = OperateOption.create();
        // This option variable marks the save as an import; without it the base-data check below
        // does not refuse.
        option.setVariableValue("importtag_of_datasource", "true");
        return option;
    }

    @Test
    void importTakesEnabledAuditedBaseData() {
        DynamicObject role = Store.newObject("tdcs_commorgrole");
        role.set("roletype", Store.put("tdcs_roletype", "enable", "1", "status", "C"));
        assertTrue(run("save", "tdcs_commorgrole", imported(), role).isSuccess());
    }

    @Test
    void importRefusesDisabledOrUnauditedBaseData() {
        DynamicObject role = Store.newObject("tdcs_commorgrole");
        role.set("roletype", Store.put("tdcs_roletype", "enable", "0", "status", "A"));
        OperationResult result = run("save", "tdcs_commorgrole", imported(), role);
        assertFalse(result.isSuccess());
        // Both failed rules are reported for the one field, joined by a newline: not enabled, then
        // not audited.
        assertEquals("roletype非启用数据无法被选中\nroletype非审核数据无法被选中", result.getMessage());
        // The same role saves without the import option, so the check applies only to imports.
        assertTrue(run("save", "tdcs_commorgrole", role).isSuccess());
    }
}
