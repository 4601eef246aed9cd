/*
 * Edit form for talent pool types, which form a tree through parent, with longnumber, fullname and
 * level kept alongside. propertyChanged undoes a change of uses away from the new-pool status
 * while any pool still refers to this type. beforeF7Select limits the parent picker so that a
 * saved type can't choose itself or a type below it.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.bussiness.queryhelper.TalentPoolQueryHelper;
import kd.tdc.tdcs.enums.talentpool.UsesEnum;

public class TalentPoolTypeEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    private static final FormCommonService FORM_COMMON_SERVICE = ServiceFactory.getService(FormCommonService.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        // Routes the parent field's picker opening through beforeF7Select.
        BasedataEdit basedataEdit = (BasedataEdit) this.getControl("parent");
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String name = args.getProperty().getName();
        ChangeData changeData = args.getChangeSet()[0];
        Object oldValue = changeData.getOldValue();
        // Only the old value is checked, so any change away from FOR_NEW_POOL is tested, whatever
        // the new value is.
        if ("uses".equals(name) && UsesEnum.FOR_NEW_POOL.getStatus().equals(oldValue)) {
            long id = this.getModel().getDataEntity().getLong("id");
            // Finds the pools whose type is this record, loading only their names.
            DynamicObject[] typeDys = TalentPoolQueryHelper.queryPoolByTypeIds("name",
                    Lists.newArrayList(id), null);
            // With one referencing pool, that pool's name fills the message. With several, the
            // first pool's name and the total count fill it instead.
            if (typeDys.length == 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("用途无法修改为“仅用于分类”，该类型已被{0}引用，请修改该储备池的储备池类型后，再修改用途。",
                        "TalentPoolTypeEdit_0", "tdc-tdcs-formplugin", typeDys[0].getString("name")));
                // Restores the earlier uses value. If the restore fires this handler again, its
                // old value is then the rejected value, so the check does not repeat.
                this.getModel().setValue("uses", oldValue);
            } else if (typeDys.length > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("用途无法修改为“仅用于分类”，该类型已被{0}等{1}个储备池引用，请修改这些储备池的储备池类型后，再修改用途。",
                        "TalentPoolTypeEdit_1", "tdc-tdcs-formplugin", typeDys[0].getString("name"), typeDys.length));
                this.getModel().setValue("uses", oldValue);
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Passes these derived tree fields to the common service before closing.
        FORM_COMMON_SERVICE.setPropertyNotDataChanged(this.getModel(), new String[]{"longnumber", "fullname", "level"});
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String name = event.getProperty().getName();
        if ("parent".equals(name)) {
            long pkId = this.getModel().getDataEntity().getLong("id");
            // A new, unsaved type has id 0 and gets no filter.
            if (pkId != 0) {
                DynamicObject dy = TalentPoolQueryHelper.queryPoolTypeById("number", pkId);
                if (!Objects.isNull(dy)) {
                    String number = dy.getString("number");
                    // Excludes the type itself and every type whose longnumber holds this number
                    // as a dot-separated segment with more segments after it. For number "T2",
                    // both "T2.X" and "A.T2.X" are excluded, which keeps the tree free of cycles.
                    event.getCustomQFilters().add(
                            new QFilter("number", "!=", number)
                                    .and(new QFilter("longnumber", "not like", number + ".%"))
                                    .and(new QFilter("longnumber", "not like", "%." + number + ".%")));
                }
            }
        }
    }
}
