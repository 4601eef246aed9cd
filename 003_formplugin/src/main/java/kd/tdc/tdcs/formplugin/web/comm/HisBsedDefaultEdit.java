/*
 * Keeps the bsed field of a historized record defaulted to today's date. New data always gets
 * today, and on binding bsed is reset to today when a history version data page is opened, when
 * the form is a copy, or when the version has temporary status. Before closing, the
 * business-changed flag of bsed is cleared so this default does not count as a user change.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class HisBsedDefaultEdit extends HRDataBaseEdit {

    private static final Log logger = LogFactory.getLog(HisBsedDefaultEdit.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        // truncateDate drops the time of day, so bsed holds only the date.
        this.getModel().setValue("bsed", HRDateTimeUtils.truncateDate(new Date()));
    }

    @Override
    public void afterBindData(EventObject e) {
        if (null != this.getView().getFormShowParameter()) {
            String option = (String)this.getView().getFormShowParameter().getCustomParam("option");
            String action = (String)this.getView().getFormShowParameter().getCustomParam("his_action");
            logger.info("HisBsedDefaultEdit_option：{}", option);
            logger.info("HisBsedDefaultEdit_action：{}", action);
            // Both custom parameters must match for this reset to happen.
            if (HRStringUtils.equals("showhisversion", option)
                && HRStringUtils.equals("open_data_page", action)) {
                this.getModel().setValue("bsed", HRDateTimeUtils.truncateDate(new Date()));
            }

            Boolean isCopy = (Boolean)this.getView().getFormShowParameter().getCustomParam("iscopy");
            if (null != isCopy && isCopy) {
                this.getModel().setValue("bsed", HRDateTimeUtils.truncateDate(new Date()));
            }

            String dataStatus = (String)this.getModel().getValue("datastatus");
            // A version with temporary status always starts from today, whatever bsed held before.
            if (EnumHisDataVersionStatus.TEMP.getStatus().equals(dataStatus)) {
                this.getModel().setValue("bsed", HRDateTimeUtils.truncateDate(new Date()));
            }

        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);

        DynamicObject dataEntity = this.getModel().getDataEntity(false);
        DynamicProperty bsedProp = dataEntity.getDynamicObjectType().getProperty("bsed");
        // Only the flag of bsed is reset; changes to other fields still mark the entity as
        // changed.
        dataEntity.getDataEntityState().setBizChanged(bsedProp.getOrdinal(), false);
    }
}
