/*
 * Supplies two base tables to the use-registration upgrade and runs all of its statements on the
 * "tdc" route.
 */
package kd.tdc.tdcs.formplugin.task.update;

public class TDCTableCreateUseRegUpdateTask extends AbstractCreateUseRegUpgradeTask {

    @Override
    protected String[] originalTableNames() {
        return new String[] {
                "T_CAQM_QUALIRANKSCHEME",
                "T_OATR_REVIEWACTIVITYTPL"
        };
    }

    @Override
    protected String dbRouteKey() {
        return "tdc";
    }

}
