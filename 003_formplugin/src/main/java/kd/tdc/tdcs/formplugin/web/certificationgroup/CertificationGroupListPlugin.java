/*
 * List page for qualification review groups. It sorts rows by index and then number. When opened
 * with "hiddenflexpanelap" set to "Yes", it hides a panel, restyles another panel and hides a
 * fixed set of columns. It passes the "commOrgId" parameter on to every bill form opened from the
 * list. After a successful "close" operation, it returns a marker string to the parent and closes
 * itself.
 */
package kd.tdc.tdcs.formplugin.web.certificationgroup;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillList;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CertGroupApplicationService;

/**
 *任职资格评审组织
 */
public class CertificationGroupListPlugin extends HRCoreBaseBillList{



    private final CertGroupApplicationService certGroupApplicationService = ServiceFactory.getService(CertGroupApplicationService.class);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        //默认的排序
        setFilterEvent.setOrderBy("index asc,number asc");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        //传入隐藏标识时，隐藏面板及相关列
        Object hiddenFlag = this.getView().getFormShowParameter().getCustomParam("hiddenflexpanelap");
        // Compared through toString, so any parameter whose string form is "Yes" triggers hiding;
        // null or any other value leaves the page unchanged.
        if(hiddenFlag != null && "Yes".equals(hiddenFlag.toString())){
            dealContrlStyleAndVisible();

            // Hides these listed column and control keys in addition to the panel handled above.
            getView().setVisible(Boolean.FALSE, "group_name","status","index","ctrlstrategy","creator_name","creator_number","createtime","description","viewlogap","modifier_name","modifier_number","modifytime");
        }

    }

    private void dealContrlStyleAndVisible() {
        // Hides "flexpanelap", then rewrites the style metadata of "flexpanelap1".
        this.getView().setVisible(false, "flexpanelap");
        Map<String, Object> map = new HashMap();
        Map<String, Object> s = new HashMap();
        Map<String, Object> m = new HashMap();
        Map<String, Object> b = new HashMap();
        // Under key "s", entry "m" gets "0px" for each of l, r, t and b, and entry "b" gets the
        // same 1px solid border value for each of the four keys.
        m.put("l", "0px");
        m.put("r", "0px");
        m.put("t", "0px");
        m.put("b", "0px");
        b.put("l", "1px_solid_#d9d9d9");
        b.put("r", "1px_solid_#d9d9d9");
        b.put("t", "1px_solid_#d9d9d9");
        b.put("b", "1px_solid_#d9d9d9");
        s.put("m", m);
        s.put("b", b);
        map.put("s", s);
        this.getView().updateControlMetadata("flexpanelap1", map);
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent event) {
        super.beforeShowBill(event);
        // Read from this list's own show parameters and copied into each bill form's parameters,
        // so the bill sees the same value the list was opened with.
        Object commOrg = this.getView().getFormShowParameter().getCustomParam("commOrgId");
        BillShowParameter parameter= event.getParameter();
        parameter.setCustomParam("commOrgId",commOrg);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();

        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing operation result counts as success.
        boolean success = operationResult == null ? true : operationResult.isSuccess();

        if(HRStringUtils.equals(operateKey,"close") && success){
            // The parent receives the string "CommOrgUserClose" before the page closes, so it can
            // tell this close apart from other returns.
            this.getView().returnDataToParent("CommOrgUserClose");
            this.getView().close();
        }
    }
}
