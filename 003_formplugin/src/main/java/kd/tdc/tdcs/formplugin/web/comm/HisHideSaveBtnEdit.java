/*
 * Hides the bar_save toolbar button when the form is opened for inserting history data, recognised
 * by option insertdata_his together with his_action open_insert_data_page; any other opening
 * leaves the button visible.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 在历史版本插入数据页面隐藏保存按钮
 */
public class HisHideSaveBtnEdit extends HRDataBaseEdit {

    private static final String BAR_SAVE = "bar_save";

    @Override
    public void afterBindData(EventObject e) {
        if (null != this.getView().getFormShowParameter()) {
            String option = (String)this.getView().getFormShowParameter().getCustomParam("option");
            String action = (String)this.getView().getFormShowParameter().getCustomParam("his_action");
            if (HRStringUtils.equals("insertdata_his", option)
                && HRStringUtils.equals("open_insert_data_page", action)) {
                this.getView().setVisible(false, BAR_SAVE);
            }
        }
    }

}
