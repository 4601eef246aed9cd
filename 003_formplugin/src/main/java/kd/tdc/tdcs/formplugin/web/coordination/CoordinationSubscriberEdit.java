/*
 * Drives the subscription edit form, where existing records open read-only and only a new one
 * stays editable. The value of msgpublishertype decides two things: which publishers the
 * msgpublisher lookup offers, and which detail panel (in-cloud or cross-cloud) shows the chosen
 * publisher. Changing the publisher re-runs that display, and saving copies the publisher number
 * into msgsubno. On a new form both detail panels are hidden after data binding.
 */
package kd.tdc.tdcs.formplugin.web.coordination;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * <h3> 调度协同网络层订阅表 编辑页面插件</h3>
 */
public class CoordinationSubscriberEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /**
     * Any status other than ADDNEW, such as EDIT, is forced to VIEW before the form opens, so only
     * new subscriptions can be edited here.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        OperationStatus status = args.getFormShowParameter().getStatus();

        if (!status.equals(OperationStatus.ADDNEW)) {
            args.getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);

        // Registering here makes beforeF7Select run for the msgpublisher lookup. The control is
        // cast to BasedataEdit, so that key must be a basedata field.
        BasedataEdit msgpublisher = (BasedataEdit) getControl("msgpublisher");
        msgpublisher.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Order matters: showEventInfo may make one detail panel visible, and hideViewInAddNew
        // then hides both on a new form. Swapped, a prefilled publisher would leave a panel
        // showing.
        showEventInfo();
        hideViewInAddNew();
    }

    private void hideViewInAddNew() {
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (status.equals(OperationStatus.ADDNEW)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexcrosscloud", "flexincloud"});
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);

        String name = args.getProperty().getName();
        if (name.equals("msgpublisher")) {
            showEventInfo();
        }
        if (name.equals("crosscloudsub")) {
            // Copies the publisher id referenced by the chosen cross-cloud subscription into
            // crosscloudevent; a cleared subscription clears it.
            DynamicObject crossCloudSub = (DynamicObject) this.getModel().getValue("crosscloudsub");
            this.getModel().setValue("crosscloudevent", crossCloudSub == null ? null : crossCloudSub.getLong("msgpublisher.id"));
        }
    }

    private void showEventInfo() {
        DynamicObject msgPublisher = (DynamicObject) this.getModel().getValue("msgpublisher");
        // With no publisher chosen, nothing is written and panel visibility stays as it was.
        if (HRObjectUtils.isEmpty(msgPublisher)) {
            return;
        }
        long msgId = HRDyObjectPropUtil.getId(msgPublisher);
        String msgPublisherType = (String) this.getModel().getValue("msgpublishertype");
        // tdcs_coordpublisher puts the publisher id into incloudevent and shows only the in-cloud
        // panel. hrcs_msgsubscriber puts it into crosscloudsub and shows only the cross-cloud
        // panel. Any other type changes nothing.
        if (msgPublisherType.equals("tdcs_coordpublisher")) {
            this.getModel().setValue("incloudevent", msgId);
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexincloud"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexcrosscloud"});
        } else if (msgPublisherType.equals("hrcs_msgsubscriber")) {
            this.getModel().setValue("crosscloudsub", msgId);
            this.getView().setVisible(Boolean.TRUE, new String[]{"flexcrosscloud"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flexincloud"});
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the save operation copies the publisher number into msgsubno; with no publisher
        // chosen, msgsubno is set to null.
        if (operateKey.equals("save")) {
            DynamicObject msgPublisher = (DynamicObject) this.getModel().getValue("msgpublisher");
            String msgPubNo = msgPublisher == null ? null : msgPublisher.getString("number");
            this.getModel().setValue("msgsubno", msgPubNo);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        // Narrows the publisher lookup to match the type chosen in msgpublishertype; other lookups
        // and other types get no extra filter.
        if (name.equals("msgpublisher")) {
            String msgPublisherType = (String) this.getModel().getValue("msgpublishertype");
            if (msgPublisherType.equals("tdcs_coordpublisher")) {
                // Only publishers whose pubstatus is P are offered.
                QFilter dataFilter = new QFilter("pubstatus", "=", "P");
                beforeF7SelectEvent.getCustomQFilters().add(dataFilter);
            } else if (msgPublisherType.equals("hrcs_msgsubscriber")) {
                // Subscribers are limited to consumer app number tdcs, substatus 1 and a
                // consumerservice matched against ITDCSBizMsgConsumerService with ftlike.
                QFilter numberFilter = new QFilter("consumerapp.number", "=", "tdcs");
                QFilter subFilter = new QFilter("substatus", "=", "1");
                QFilter serviceFilter = new QFilter("consumerservice","ftlike","ITDCSBizMsgConsumerService");
                beforeF7SelectEvent.getCustomQFilters().add(numberFilter);
                beforeF7SelectEvent.getCustomQFilters().add(subFilter);
                beforeF7SelectEvent.getCustomQFilters().add(serviceFilter);
            }
        }
    }
}
