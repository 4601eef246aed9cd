/*
 * Drives the talent pool edit page and keeps the multi-select org picker clickadminorg in step
 * with the entryentity grid of applicable orgs. Choosing orgs in the picker, directly or through
 * the toolbar's addrow button, rebuilds the grid. Picking an org in a grid row, deleting rows, or
 * binding data writes the grid's orgs back into the picker. Each such change also puts
 * "allapplyadminorg" = "true" into the page cache. The page also shows and requires personnumlimit
 * only while islimitpersonnum is "1", and clears the group on new records.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.common.constants.talentpool.pool.TalentPoolConstants;

/**
 * 人才库编辑页
 */
public class TalentPoolEdit extends HRDataBaseEdit implements AfterF7SelectListener, TalentPoolConstants {

    /**
     * A single static instance is shared by every page instance and is used only before closing.
     */
    private static final FormCommonService FORM_COMMON_SERVICE = ServiceFactory.getService(FormCommonService.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Both org fields report their F7 picks to afterF7Select, which tells them apart by
        // control key.
        MulBasedataEdit mulBasedataEdit = (MulBasedataEdit) this.getControl("clickadminorg");
        mulBasedataEdit.addAfterF7SelectListener(this);

        BasedataEdit applyAdminOrg = (BasedataEdit) this.getControl("applyadminorg");
        applyAdminOrg.addAfterF7SelectListener(this);

        // Needed for itemClick to receive the grid toolbar's button clicks.
        this.addItemClickListeners("advcontoolbarap");
    }

    /**
     * 新增时清空分组
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        DynamicObject value = (DynamicObject) this.getModel().getValue("group");
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // Edit and view statuses keep the loaded group.
        if (OperationStatus.ADDNEW.equals(status) && !Objects.isNull(value)) {
            this.getModel().setValue("group", null);
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {

        String fieldKey = args.getProperty().getName();

        if (HRStringUtils.equals(fieldKey, "islimitpersonnum")) {
            // Only the first change is read. "1" means the limit is on, and any other value hides
            // it.
            String newValue = (String) args.getChangeSet()[0].getNewValue();
            showPersonLimit(HRStringUtils.equals(newValue, "1"));
        }

        // Marks that the grid orgs or their sub-org flags changed.
        if ("includelowlevel".equals(fieldKey) || "applyadminorg".equals(fieldKey)) {
            this.getPageCache().put("allapplyadminorg", "true");
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        // Runs after data is bound, so visibility matches the saved flag and the picker mirrors
        // the saved grid rows.
        showFieldControl();
        initClickAdminOrg();
    }

    private void showFieldControl() {
        String limitPerson = (String) this.getModel().getValue("islimitpersonnum");
        showPersonLimit(HRStringUtils.equals(limitPerson, "1"));
    }

    /**
     * Hiding also drops the mandatory check and clears the number, so a hidden limit is never kept
     * in the model.
     */
    private void showPersonLimit(Boolean isDisplay) {
        DecimalEdit personNum = (DecimalEdit) this.getControl("personnumlimit");
        if (isDisplay) {
            this.getView().setVisible(true, "personnumlimit");
            personNum.setMustInput(true);
        } else {
            this.getView().setVisible(false, "personnumlimit");
            personNum.setMustInput(false);
            this.getModel().setValue("personnumlimit", null);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

        String itemKey = evt.getItemKey();
        // addrow opens the org picker instead of inserting a blank row. The grid is then built in
        // afterF7Select.
        if ("addrow".equals(itemKey)) {
            BasedataEdit clickAdminOrg = (BasedataEdit) this.getView().getControl("clickadminorg");
            clickAdminOrg.click();
        }
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        Control source = (Control) afterF7SelectEvent.getSource();
        String key = source.getKey();

        if ("clickadminorg".equals(key)) {
            MulBasedataDynamicObjectCollection coll = (MulBasedataDynamicObjectCollection) this.getModel().getValue("clickadminorg");
            // Collects the ids of all orgs now selected, in picker order.
            List<Long> applyOrgIds = coll.stream().map(item -> item.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());

            if (CollectionUtils.isEmpty(applyOrgIds)) {
                // An emptied picker empties the grid.
                this.getModel().deleteEntryData("entryentity");
            } else {
                DynamicObjectCollection entryData = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                if (CollectionUtils.isEmpty(entryData)) {
                    // On the first fill there is one row per picked org, and includelowlevel keeps
                    // its field default.
                    int[] rows = this.getModel().batchCreateNewEntryRow("entryentity", applyOrgIds.size());
                    for (int i = 0; i < rows.length; i++) {
                        this.getModel().setValue("applyadminorg", applyOrgIds.get(i), rows[i]);
                    }
                } else {
                    // Remembers each existing org's includelowlevel flag so the rebuild keeps it.
                    // Rows without an org are skipped, and for a repeated org the first row's flag
                    // wins.
                    Map<Long, Boolean> idsMapping = entryData.stream().filter(item -> item.getDynamicObject("applyadminorg") != null).collect(Collectors.toMap(item -> item.getDynamicObject("applyadminorg").getLong("id"), item -> item.getBoolean("includelowlevel"), (v1, v2) -> v1));

                    // The grid is rebuilt in picker order. For example, rows A(false) and B(true)
                    // with picker A, C give rows A(false) and C(true): C is new and defaults to
                    // true, and B is dropped.
                    this.getModel().deleteEntryData("entryentity");
                    int[] rows = this.getModel().batchCreateNewEntryRow("entryentity", applyOrgIds.size());
                    for (int i = 0; i < rows.length; i++) {
                        Long id = applyOrgIds.get(i);
                        this.getModel().setValue("applyadminorg", id, rows[i]);
                        this.getModel().setValue("includelowlevel", idsMapping.getOrDefault(id, true), rows[i]);
                    }
                }
                this.getView().updateView("entryentity");
            }
            this.getPageCache().put("allapplyadminorg", "true");
        }

        if ("applyadminorg".equals(key)) {
            // Picking an org inside a row refreshes the picker from the grid.
            initClickAdminOrg();
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        String operateKey = args.getOperateKey();

        if ("deleteentry".equals(operateKey)) {
            // After rows are deleted, their orgs leave the picker too.
            this.getPageCache().put("allapplyadminorg", "true");
            initClickAdminOrg();
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Hands the two mirrored org fields to the common service before closing. Both fields are
        // rewritten in code by the sync methods above, not only by the user.
        FORM_COMMON_SERVICE.setPropertyNotDataChanged(this.getModel(), new String[]{"clickadminorg", "applyadminorg"});
    }

    /**
     * 按分录中的适用组织回填选择组织字段
     */
    private void initClickAdminOrg() {
        DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // With no rows the picker is cleared; rows without an org add nothing to it.
        if (!CollectionUtils.isEmpty(collection)) {
            Long[] ids = collection.stream().filter(item -> item.getDynamicObject("applyadminorg") != null).map(item -> item.getDynamicObject("applyadminorg").getLong("id")).toArray(Long[]::new);
            this.getModel().setValue("clickadminorg", ids);
        } else {
            this.getModel().setValue("clickadminorg", null);
        }
    }
}
