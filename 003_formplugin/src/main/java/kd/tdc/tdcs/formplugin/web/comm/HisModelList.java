/*
 * When the custom parameter "option" equals "showhisversion", the list drops every column whose
 * field key is "listoperatecol" and hides the insert-data button. With any other option value, or
 * none, the list behaves exactly like its base class.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;

public class HisModelList extends HRCoreBaseBillList {

    private final Set<String> REMOVE_COLS =Sets.newHashSet("listoperatecol");
    private static final String OPTION = "option";
    private static final String SHOW_HIS_VERSION = "showhisversion";
    private static final String INSERT_DATA_BTN = "insertdatabtn";


    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        String option = (String)getView().getFormShowParameter().getCustomParam(OPTION);
        // The comparison goes through HRStringUtils, so an option that was never set simply fails
        // the check and leaves the columns as they are.
        if(HRStringUtils.equals(option,SHOW_HIS_VERSION)){
            args.getListColumns().removeIf(column -> REMOVE_COLS.contains(column.getListFieldKey()));
            getView().setVisible(Boolean.FALSE, new String[]{INSERT_DATA_BTN});
        }
    }
}
