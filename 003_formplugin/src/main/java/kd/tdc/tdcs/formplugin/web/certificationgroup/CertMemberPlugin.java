/*
 * Edit form for one participating member, opened by a parent page that passes its values as custom
 * parameters. When an "index" parameter is present, beforeBindData copies source, remark, person,
 * ctteeper and roles into the model. After binding, and whenever source changes, the form shows
 * and requires either ctteeper or person, depending on whether source equals the COMM enum number.
 * propertyChanged clears a chosen ctteeper or person whose key is already in the id set the parent
 * passed as a base64-serialized "personId" parameter. After a successful btnok operation, the
 * entered values are returned to the parent together with index and pageId.
 */
package kd.tdc.tdcs.formplugin.web.certificationgroup;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.domain.certgroup.enums.CertMemberSourceEnum;
import kd.tdc.tdcs.common.util.CommUtils;

/**
 *   参评人员新增明细
 */
public class CertMemberPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Field key of the judge selector, used for the F7 filter, the visibility toggle and the
     * duplicate check.
     */
    private static final String CTTEE_PER = "ctteeper";

    private static final String PERSON = "person";
    /**
     * Custom parameter key holding the base64-serialized set of member keys already present in the
     * parent.
     */
    private static final String PERSON_ID = "personId";

    private static final String BTN_OK = "btnok";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registering here lets beforeF7Select add its filter and parameter whenever the ctteeper
        // picker opens.
        BasedataEdit ctteeper = (BasedataEdit)  this.getControl(CTTEE_PER);
        ctteeper.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Integer index = (Integer) formShowParameter.getCustomParam("index");
        //新增参评人员时传的index
        if(index != null){
            initData();
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // Runs after binding, so the source value, possibly set by initData, decides which
        // selector is visible and mandatory on first display.
        initPersonMustInput();
    }


    private void initData(){
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String source = (String) formShowParameter.getCustomParam("source");
        IDataModel model = this.getModel();
        model.setValue("source",source);
        model.setValue("remark",formShowParameter.getCustomParam("remark"));
        model.setValue(PERSON,formShowParameter.getCustomParam(PERSON));
        model.setValue(CTTEE_PER,formShowParameter.getCustomParam(CTTEE_PER));
        // Whenever "index" is passed, the parent must also pass "certmbrrole" as a list of Long
        // ids; it is converted to an array to fill the multi-value role field.
        List<Long> roleIds = (List<Long>)formShowParameter.getCustomParam("certmbrrole");
        model.setValue("certmbrrole",roleIds.toArray(new Long[0]));

    }

    /**
     *
     * 来源下拉值变化的处理，以及评委、人员的重复添加校验
     *
     * @param args
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {



        super.propertyChanged(args);

        String name = args.getProperty().getName();
        // The set is read again on every property change; when it is empty, no duplicate check
        // runs for either field.
        Set<String> employeeIdSet = (Set<String>) SerializationUtils.deSerializeFromBase64(
                (String) this.getView().getFormShowParameter().getCustomParam(PERSON_ID));

        if (HRStringUtils.equals(name, "source")) {
            // Changing source clears both selectors before the visibility toggle, so a value
            // chosen under the old source is not kept.
            clearPerson();
            initPersonMustInput();
        }

        if (HRStringUtils.equals(name, "ctteeper")) {

            DynamicObject ctteeper = (DynamicObject)this.getModel().getValue("ctteeper");
            if (ctteeper != null && !CollectionUtils.isEmpty(employeeIdSet)) {
                // The key compared is the linked person id. When that is empty it falls back to
                // name and phone number joined by CommUtils.appendStr, so the parent's set must
                // use the same key form for such judges.
                String ctteeperId = ctteeper.getString("person.id");
                ctteeperId = HRStringUtils.isNotEmpty(ctteeperId) ? ctteeperId : CommUtils.appendStr(new String[]{ctteeper.getString("name"), ctteeper.getString("phonenum")});
                if (HRStringUtils.isNotEmpty(ctteeperId) && employeeIdSet.contains(ctteeperId)) {
                    // Clearing the field can re-enter this handler, but the null check above stops
                    // any further work.
                    this.getModel().setValue("ctteeper", null);
                    this.getView().showErrorNotification(ResManager.loadKDString("不可重复添加成员", "CertMemberPlugin_0", "tdc-tdcs-formplugin"));
                }
            }
        }

        if (HRStringUtils.equals(name, PERSON)) {
            DynamicObject person = (DynamicObject) this.getModel().getValue(PERSON);

            if(!HRObjectUtils.isEmpty(person)){
                // The person's own id is compared here, while a ctteeper is compared by its linked
                // person.id.
                String personId = person.getString("id");
                if (HRStringUtils.isNotEmpty(personId) && !CollectionUtils.isEmpty(employeeIdSet) && employeeIdSet.contains(personId)){
                    this.getModel().setValue(PERSON,null);
                    this.getModel().setValue(PERSON,null);
                    this.getView().showErrorNotification(ResManager.loadKDString("不可重复添加成员", "CertMemberPlugin_0", "tdc-tdcs-formplugin"));
                }
            }

        }
    }

    /**
     * 来源为公共评委库时评委必录，否则人员必录
     */
    private void initPersonMustInput() {
        String source = (String)this.getModel().getValue("source");

        //来源为公共评委库
        Boolean isComm = CertMemberSourceEnum.COMM.getNumber().equals(source);
        BasedataEdit ctteeper = (BasedataEdit) this.getView().getControl(CTTEE_PER);
        ctteeper.setMustInput(isComm);

        // Visibility and mandatory state are always set together and opposite between the two
        // fields, so exactly one selector is shown and required.
        this.getView().setVisible(isComm,CTTEE_PER);

        //人员
        BasedataEdit showPerson = (BasedataEdit)this.getView().getControl(PERSON);
        showPerson.setMustInput(!isComm);
        this.getView().setVisible(!isComm,PERSON);
    }

    private void clearPerson(){
        this.getModel().setValue("ctteeper", null);
        this.getModel().setValue(PERSON, null);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();

        boolean success = afterDoOperationEventArgs.getOperationResult().isSuccess();

        // Data is returned only after btnok succeeds, so a failed operation, such as a missing
        // mandatory selector, keeps the form open without notifying the parent.
        if (HRStringUtils.equals(operateKey, BTN_OK) && success) {
            DynamicObject entity = this.getModel().getDataEntity();
            Map<String, Object> returnData = new HashMap<>(16);
            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            Integer index = (Integer) formShowParameter.getCustomParam("index");
            // The parent gets index back only if it sent one.
            if (index != null) {
                returnData.put("index", index);
            }
            String source = entity.getString("source");
            returnData.put("source", source);
            // Only the selector matching source is returned; a source matching neither COMM nor
            // OTHER returns neither.
            if (CertMemberSourceEnum.COMM.getNumber().equals(source)) {
                returnData.put(CTTEE_PER, entity.getDynamicObject(CTTEE_PER));
            } else if (CertMemberSourceEnum.OTHER.getNumber().equals(source)) {
                returnData.put(PERSON, entity.getDynamicObject(PERSON));
            }
            DynamicObjectCollection roleCollection = entity.getDynamicObjectCollection("certmbrrole");
            // Reads each base data id from the multi-value role rows; collecting into a Set drops
            // duplicate ids.
            Set<Long> roleIds = roleCollection.stream().map(item -> item.getLong("fbasedataid.id")).collect(Collectors.toSet());
            returnData.put("certmbrrole", roleIds);
            returnData.put("remark", entity.getString("remark"));
            // The page id lets the parent identify which child page sent the data.
            returnData.put("pageId", this.getView().getPageId());
            this.getView().returnDataToParent(returnData);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        //参评人员——人员选择字段过滤
        if(HRStringUtils.equals(name,CTTEE_PER)){
            //按用户状态过滤
            QFilter filter=new QFilter("userstatus", QCP.equals,"1");
            // Added to the picker's custom filters, alongside any filters already present.
            beforeF7SelectEvent.getCustomQFilters().add(filter);

            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            // Forwards the "commorg" parameter this form received to the F7 picker form.
            beforeF7SelectEvent.getFormShowParameter().setCustomParam("commorg",formShowParameter.getCustomParam("commorg"));
        }
    }


}
