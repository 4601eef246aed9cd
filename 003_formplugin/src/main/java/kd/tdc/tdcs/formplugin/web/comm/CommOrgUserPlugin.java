/*
 * Drives the edit form for a committee member record. On opening, it presets the committee from
 * the caller's commOrgId parameter and switches between internal-employee fields and
 * external-contact fields. When the form is opened from the history-change action, it locks the
 * role rows that already exist and caches how many there are, so beforeDeleteRow can refuse to
 * delete them. Saving requires at least one role row, and each new role row gets its main-role
 * flag from its position. The two F7 pickers are narrowed: roles to unused ones of the current
 * committee or of no committee, and users to those whose source is not HR.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

/**
 * 专委会成员formplugin
 */
public class CommOrgUserPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Domain service obtained once per plugin instance from ServiceFactory; it is used only in
     * beforeBindData.
     */
    private final CommOrgUserDomainService commOrgUserService;

    public CommOrgUserPlugin() {
        commOrgUserService = ServiceFactory.getService(CommOrgUserDomainService.class);
    }

    @Override
    public void registerListener(EventObject eventObject) {
        // Subscribing this plugin to both F7 controls is what makes beforeF7Select run for
        // commrole and bosuser; other fields never reach it.
        super.registerListener(eventObject);
        BasedataEdit commRole = (BasedataEdit) this.getControl("commrole");
        commRole.addBeforeF7SelectListener(this);
        BasedataEdit bosUser = (BasedataEdit) this.getControl("bosuser");
        bosUser.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        // Order matters: comm is preset and showIsEmp runs before setDataChanged(false), so these
        // programmatic assignments, including the values showIsEmp clears, do not leave the
        // freshly opened record marked as modified.
        super.beforeBindData(eventObject);
        Object commOrg = this.getView().getFormShowParameter().getCustomParam("commOrgId");
        if (commOrg != null) {
            this.getModel().setValue("comm", commOrg);
        }
        this.showIsEmp();
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (status.equals(OperationStatus.EDIT)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"advcontoolbarap"});
        }
        // Passes the current record's id to the domain service; nothing is read back from the call
        // here.
        this.commOrgUserService.checkNameIsChange(getModel().getDataEntity().getLong("id"));
        this.getModel().setDataChanged(false);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // In change mode, the employee switch, person and the role fields of every row present at
        // load are disabled. The count of those rows is stored in the page cache under
        // roleEntryNum, and rows added later stay editable.
        boolean changePage = isChangePage();
        if (changePage) {
            this.getView().setEnable(Boolean.valueOf(false), new String[]{"isemp", "person"});
            DynamicObjectCollection roleObjs = this.getModel().getEntryEntity("roleentry");
            for (int i = 0; i < roleObjs.size(); i++) {
                this.getView().setEnable(Boolean.valueOf(false), i, new String[]{"commrole", "ismain", "roleeffectdate"});
            }
            this.getView().getPageCache().put("roleEntryNum", String.valueOf(roleObjs.size()));
        }
    }

    private boolean isChangePage() {
        // Returns true only when the caller passed fromPage with the value fromHisAction; any
        // other value or a missing parameter means a normal edit.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object fromPageValue = customParams.get("fromPage");
        if (fromPageValue != null && "fromHisAction".equals(fromPageValue.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // Only a change of isemp re-runs the field toggling; every other property change goes to
        // the base class alone.
        super.propertyChanged(args);
        String name = args.getProperty().getName();
        if (HRStringUtils.equals(name, "isemp")) {
            this.showIsEmp();
        }
    }

    /**
     * 是否内部员工控制字段显示隐藏
     */
    private void showIsEmp() {
        // isemp is compared with the string "1", and anything else, including null, is treated as
        // an external member. The fields of the hidden group are cleared, so switching to internal
        // discards name, phone, email, country and user, and switching back discards person.
        // Required flags follow the same switch.
        boolean isEmp = HRStringUtils.equals((String) this.getModel().getValue("isemp"), "1");
        IFormView view = this.getView();
        view.setVisible(isEmp, new String[]{"person"});
        view.setVisible(!isEmp, new String[]{"name", "phonenum", "email", "country", "bosuser"});
        if (isEmp) {
            this.getModel().setValue("name", null);
            this.getModel().setValue("phonenum", null);
            this.getModel().setValue("email", null);
            this.getModel().setValue("country", null);
            this.getModel().setValue("bosuser", null);
        } else {
            this.getModel().setValue("person", null);
        }
        BasedataEdit person = (BasedataEdit) view.getControl("person");
        TextEdit name = (TextEdit) view.getControl("name");
        TextEdit phone = (TextEdit) view.getControl("phonenum");
        person.setMustInput(isEmp);
        name.setMustInput(!isEmp);
        phone.setMustInput(!isEmp);
    }

    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
        // Row indexes below the cached roleEntryNum are the rows that existed when the change page
        // opened. Example: with roleEntryNum 2, deleting rows {1, 3} hits 1 <= 1, so the error
        // shows and the whole delete is cancelled, even though row 3 is new. Outside change mode,
        // deletes are not checked.
        boolean changePage = isChangePage();
        if (changePage) {
            int[] rowIndexs = args.getRowIndexs();
            Integer oldNum = Integer.parseInt(this.getView().getPageCache().get("roleEntryNum"));
            for (int i : rowIndexs) {
                if (i <= oldNum - 1) {
                    this.getView().showErrorNotification(ResManager.loadKDString("不能删除已经存在的专委会角色。", "CommOrgUserPlugin_2", "tdc-tdcs-formplugin", new Object[0]));
                    args.setCancel(true);
                }
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        if ("save".equals(opKey)) {
            // The entry is read from the data entity, so an empty roleentry at save time cancels
            // the operation with an error before it runs.
            DynamicObjectCollection roleentry = this.getModel().getDataEntity(true).getDynamicObjectCollection("roleentry");
            if (roleentry.isEmpty()) {
                String errorMsg = ResManager.loadKDString("请至少为成员分配一个角色。", "CommOrgUserPlugin_1", "tdc-tdcs-formplugin", new Object[0]);
                this.getView().showErrorNotification(errorMsg);
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String operateKey = args.getOperateKey();
        // A null operation result counts as success here.
        boolean success = args.getOperationResult() == null || args.getOperationResult().isSuccess();
        // A new role row becomes the main role only at index 0; every later row gets ismain "0".
        // For example, the third row added (index 2) is set to "0".
        if (success && operateKey.equals("newentry")) {
            int rowIndex = this.getModel().getEntryCurrentRowIndex("roleentry");
            if (rowIndex != 0) {
                this.getModel().setValue("ismain", "0", rowIndex);
            } else {
                this.getModel().setValue("ismain", "1", rowIndex);
            }
        } else if (success && operateKey.equals("save")) {
            this.getView().updateView();
        }
        // After a confirmed change, with or without audit, the bill switches to view status and
        // the history-version button is hidden.
        if (("confirmchangenoaudit".equals(operateKey) || "confirmchange".equals(operateKey)) && args.getOperationResult().isSuccess()) {
            ((IBillView) this.getView()).setBillStatus(BillOperationStatus.VIEW);
            this.getView().setVisible(Boolean.FALSE, new String[]{"hisversionbtn"});
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Each filter is appended to the picker's existing QFilters, so it narrows rather than
        // replaces any filters already set.
        String name = beforeF7SelectEvent.getProperty().getName();
        if (HRStringUtils.equals(name, "commrole")) {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("roleentry");
            // Collects the commrole id of every current role row, so roles already assigned to
            // this member drop out of the list.
            List<Long> commRoleId = entryEntity.stream().map((item) -> {
                return item.getLong("commrole.id");
            }).collect(Collectors.toList());
            QFilter qFilter = new QFilter("id", "not in", commRoleId);
            listFilterParameter.getQFilters().add(qFilter);
            DynamicObject comm = (DynamicObject) this.getModel().getValue("comm");
            if (comm != null) {
                // A role qualifies if its commorg multi-select contains the current committee or
                // is empty. When no committee is set, this restriction is skipped and only the
                // not-in filter applies.
                QFilter currentCommFilter = new QFilter("commorg.fbasedataid", "in", Lists.newArrayList(new Long[]{comm.getLong("id")}));
                QFilter allFilter = new QFilter("commorg.fbasedataid", "is null", null);
                QFilter commFilter = currentCommFilter.or(allFilter);
                listFilterParameter.getQFilters().add(commFilter);
            }
        }
        if (HRStringUtils.equals(name, "bosuser")) {
            ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
            ListFilterParameter listFilterParameter = showParameter.getListFilterParameter();
            // Users whose source field equals HR are excluded from the bosuser picker.
            QFilter qFilter = new QFilter("source", "!=", "HR");
            listFilterParameter.getQFilters().add(qFilter);
        }
    }
}
