/*
 * Drives the edit form of a certification group: it switches between a common-organisation field
 * and a group field by team type, and keeps a member grid whose rows reference either an
 * organisation person ("person") or a public-pool person ("ctteeper"). After data binding and
 * after each successful save-type operation, rows are split into an active grid and a quit grid by
 * user status, and the dirty flag is cleared. Members are added or edited in a modal
 * "tdcs_certmember" form opened from the toolbar or a member-name hyperlink, and its close
 * callback writes the returned member into a grid row. Before save or submit the active member
 * count is stored in "total".
 */
package kd.tdc.tdcs.formplugin.web.certificationgroup;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.bussiness.domain.certgroup.enums.CertMemberSourceEnum;
import kd.tdc.tdcs.bussiness.domain.certgroup.enums.TeamTypeEnum;
import kd.tdc.tdcs.bussiness.formservice.FormCommonService;
import kd.tdc.tdcs.common.util.CommUtils;
import kd.tdc.tdcs.common.util.CommonUtils;

/**
 * Registers itself both as hyperlink listener and as toolbar item listener, so hyperLinkClick and
 * itemClick below receive events from the member grid and its toolbar.
 */
public class CertificationGroupPlugin extends HRDataBaseEdit implements HyperLinkClickListener {

    private static final Log logger = LogFactory.getLog(CertificationGroupPlugin.class);
    /**
     * Action id given to the member popup's close callback; closedCallBack ignores returns
     * carrying any other id.
     */
    private static final String CERT_MEMBER = "certMember";
    /**
     * Custom-parameter key under which the popup receives the Base64-serialised set of member keys
     * built by getEmployeeIds.
     */
    private static final String PERSON_ID = "personId";
    /**
     * Page-cache key of a Base64-serialised map from member key (person id, or a value built from
     * name and phone) to entry-row id, shared by cacheEntryId and restoreEntryEntityId.
     */
    private static final String ENTRYENTITY_ID = "entryentity_id";
    private static final String ADDENTRY = "addentry";
    private final CommOrgApplicationService commOrgApplicationService =
        ServiceFactory.getService(CommOrgApplicationService.class);
    private final FormCommonService formCommonService = ServiceFactory.getService(FormCommonService.class);

    /**
     * Column order of the active grid. setTableValueSetter builds each row's value array in
     * exactly this order, so a change here needs the same change there; "entryid" and "id" both
     * receive the source row id.
     */
    private static final String[] fields =
        {"membername","membernumber","certmbrrole","source","isemp","remark","person","ctteeper","userstatus","entryid","id","uniquekey"};

    /**
     * Quit-grid columns, position for position matching fields above, so one value array layout
     * serves both setters.
     */
    private static final String[] quitFields = {"quitmembername","quitmembernumber","quitcertmbrrole","quitsource","quitisemp","quitremark","quitperson","quitctteeper","quituserstatus","quitentryid","id","quituniquekey"};

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // The member grid raises hyperLinkClick for its link columns, of which only "membername"
        // is handled.
        EntryGrid perEntry = getView().getControl("certcentry");
        perEntry.addHyperClickListener(this);

        // Toolbar holding the "addentry" item handled in itemClick.
        Toolbar toolbar = getView().getControl("advcontoolbarap");
        toolbar.addItemClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject eve) {

    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // Applies the visibility and mandatory flags for the team type that was loaded, before any
        // custom parameter overrides it.
        changeOrgByTeamType();
        // A "commOrgId" custom parameter fixes the record to the common-organisation team type
        // with that organisation, and both fields are then locked against editing.
        Object commOrgId = getView().getFormShowParameter().getCustomParam("commOrgId");
        if(commOrgId!=null){
            getModel().setValue("teamtype", TeamTypeEnum.COMM.getNumber());
            getModel().setValue("commorg", commOrgId);
            getView().setEnable(Boolean.FALSE,"teamtype","commorg");
        }

        // Fills the display columns from the referenced records. Organisation-person rows take
        // name and number from the nested person and "isemp" "1"; public-pool rows take the
        // ctteeper name, its person's empnumber when it has one, and its own "isemp". Rows with
        // neither reference keep their stored values.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("certcentry");
        for (DynamicObject certc : entryEntity) {
            if(!HRObjectUtils.isEmpty(certc.getDynamicObject("person"))){ //员工
                DynamicObject person = certc.getDynamicObject("person.person");
                certc.set("membername", person.getString("name"));
                certc.set("membernumber", person.getString("number"));
                certc.set("isemp", "1");
            }else if(!HRObjectUtils.isEmpty(certc.getDynamicObject("ctteeper"))){
                DynamicObject person = certc.getDynamicObject("ctteeper");
                certc.set("membername", person.getString("name"));
                if(person.getDynamicObject("person")!=null){
                    certc.set("membernumber", person.getDynamicObject("person").getString("empnumber"));
                }
                certc.set("isemp", person.getString("isemp"));
            }
        }
        this.getView().updateView("certcentry");
        // Runs after the display columns are filled, so the rebuilt rows copy the filled values.
        filterQuitPerson();
        // Filling and rebuilding changed model values; clearing the flag keeps a freshly opened
        // record from counting as edited.
        getModel().setDataChanged(false);

    }

    /**
     * Builds a map from member key to saved entry-row id, starting from any map already in the
     * page cache. Organisation-person rows are keyed by the nested person's id; public-pool rows
     * by the ctteeper person's id, or when that is empty by CommUtils.appendStr of name and phone
     * number.
     */
    private void cacheEntryId() {
        String mapStr = getView().getPageCache().get(ENTRYENTITY_ID);
        Map<String, Long> map = StringUtils.isEmpty(mapStr) ? new HashMap<>(16)
            : (Map<String, Long>) SerializationUtils.deSerializeFromBase64(mapStr);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("certcentry");
        for (DynamicObject certc : entryEntity) {
            if(!HRObjectUtils.isEmpty(certc.getDynamicObject("person"))){ //员工
                DynamicObject person = certc.getDynamicObject("person.person");
                // Rows with id 0 have no saved id to remember, and a key already in the map keeps
                // its first row id: two rows for person 7 with ids 501 and 502 leave 7 mapped to
                // 501.
                if (person == null || map.get(person.getString("id")) != null || certc.getLong("id") == 0) {
                    continue;
                }
                map.put(person.getString("id"), certc.getLong("id"));
            }else if(!HRObjectUtils.isEmpty(certc.getDynamicObject("ctteeper"))){
                DynamicObject ctteeperRow = certc.getDynamicObject("ctteeper");
                if (ctteeperRow == null) {
                    continue;
                }
                String ctteeperPersonId = HRStringUtils.isNotEmpty(ctteeperRow.getString("person.id"))
                    ? ctteeperRow.getString("person.id")
                    : CommUtils.appendStr(ctteeperRow.getString("name"), ctteeperRow.getString("phonenum"));
                if (map.get(ctteeperPersonId) != null || certc.getLong("id") == 0) {
                    continue;
                }
                map.put(ctteeperPersonId, certc.getLong("id"));
            }
        }
        if (!CollectionUtils.isEmpty(map)) {
        }
    }

    private void filterQuitPerson(){
        // Takes the whole entity, with every row of the member grid, as the single source for both
        // grids.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("certcentry");
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        // Both grids are cleared and refilled inside one beginInit/endInit block, and the views
        // are refreshed only after endInit.
        model.beginInit();
        TableValueSetter setter = new TableValueSetter();
        for (String field : fields) {
            setter.addField(field);
        }
        TableValueSetter quitSetter = new TableValueSetter();
        for (String quit : quitFields) {
            quitSetter.addField(quit);
        }
        // Rows are sorted into the two setters before the grids are cleared, because clearing
        // "certcentry" would remove the rows being read.
        setTableValueSetter(setter, quitSetter, entryEntity);
        model.deleteEntryData("certcentry");
        model.deleteEntryData("quitcertcentry");
        model.batchCreateNewEntryRow("certcentry", setter);
        model.batchCreateNewEntryRow("quitcertcentry", quitSetter);

        model.endInit();
        this.getView().updateView("certcentry");
        this.getView().updateView("quitcertcentry");
    }

    /**
     * Copies each member row into one of the two setters in the column order of fields and
     * quitFields. References are reduced to their ids (null when absent), and the role collection
     * is passed as is.
     */
    private void setTableValueSetter(TableValueSetter setter, TableValueSetter quitSetter, DynamicObjectCollection dynamicObjects){
        for (DynamicObject dynamicObject : dynamicObjects) {
            Long entryid = dynamicObject.getLong("id");
            Long personId = null;
            if(dynamicObject.get("person")!=null){
                personId = dynamicObject.getDynamicObject("person").getLong("id");
            }
            Long ctteeperId = null;
            if(dynamicObject.get("ctteeper")!=null){
                ctteeperId = dynamicObject.getDynamicObject("ctteeper").getLong("id");
            }
            // Only user status "1" counts as active; any other value, including null, sends the
            // row to the quit grid. A row with id 501 and status "1" goes to setter with 501 as
            // both entryid and id; with status "0" the same values go to quitSetter.
            if(HRStringUtils.equals(dynamicObject.getString("userstatus"),"1")){
                setter.addRow(new Object[]{dynamicObject.get("membername"), dynamicObject.get("membernumber"), dynamicObject.getDynamicObjectCollection("certmbrrole"),
                    dynamicObject.get("source"), dynamicObject.get("isemp"), dynamicObject.get("remark"),
                    personId, ctteeperId, dynamicObject.get("userstatus"), entryid, entryid, dynamicObject.get("uniquekey")});
            }else {
                quitSetter.addRow(new Object[]{dynamicObject.get("membername"), dynamicObject.get("membernumber"), dynamicObject.getDynamicObjectCollection("certmbrrole"),
                    dynamicObject.get("source"), dynamicObject.get("isemp"), dynamicObject.get("remark"),
                    personId, ctteeperId, dynamicObject.get("userstatus"), entryid, entryid, dynamicObject.get("uniquekey")});
            }
        }
    }

    /**
     * @param changedArgs 事件对象
     */
    @Override
    public void propertyChanged(PropertyChangedArgs changedArgs) {
        super.propertyChanged(changedArgs);
        String name = changedArgs.getProperty().getName();
        // Only a change of team type needs handling here; every other property is left to the
        // parent.
        if(HRStringUtils.equals(name,"teamtype")){
            changeOrgByTeamType();
        }
    }

    /**
     * Makes the field of the chosen team type visible and mandatory, hides the other one, makes it
     * optional and clears it, so a value from the other mode is not saved. A team type matching
     * neither constant, or null, changes nothing.
     */
    private void changeOrgByTeamType(){
        String teamType = (String) this.getModel().getValue("teamtype");

        IFormView view = this.getView();
        if(TeamTypeEnum.COMM.getNumber().equals(teamType)){
            view.setVisible(Boolean.TRUE, "commorg");
            view.setVisible(Boolean.FALSE, "group");
            BasedataEdit commOrg = view.getControl("commorg");
            commOrg.setMustInput(true);
            BasedataEdit group = view.getControl("group");
            group.setMustInput(false);
            this.getModel().setValue("group",null);
        }
        if(TeamTypeEnum.ORG.getNumber().equals(teamType)){
            view.setVisible(Boolean.TRUE, "group");
            view.setVisible(Boolean.FALSE, "commorg");
            BasedataEdit commOrg = view.getControl("commorg");
            commOrg.setMustInput(false);
            BasedataEdit group = view.getControl("group");
            group.setMustInput(true);
            this.getModel().setValue("commorg",null);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String opKey = operate.getOperateKey();
        // Sets "total" to the row count of the member grid, which after filterQuitPerson holds
        // active members only: three active and two quit members give a total of 3.
        if("save".equals(opKey) || "submit".equals(opKey)){
            DynamicObjectCollection certcentry = this.getModel().getEntryEntity("certcentry");
            getModel().setValue("total",certcentry.size());
        }
    }


    /**
     * Writes row ids from the cached map back into rows of the named grid whose member key
     * matches, using the same keying as cacheEntryId; rows whose key is not in the map keep their
     * id. An empty cache returns at once.
     */
    private void restoreEntryEntityId(String entryName, String personKey, String ctteeperKey) {
        String mapStr = getView().getPageCache().get(ENTRYENTITY_ID);
        if(StringUtils.isEmpty(mapStr)){
            return;
        }
        Map<String, Long> map = (Map<String, Long>) SerializationUtils.deSerializeFromBase64(mapStr);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(entryName);
        for (DynamicObject certc : entryEntity) {
            if(!HRObjectUtils.isEmpty(certc.getDynamicObject(personKey))){ //员工
                // The nested person is read through personKey plus ".person", so the same method
                // can work on grids whose person column has another name.
                DynamicObject person = certc.getDynamicObject(personKey+"."+"person");
                Long entryEntityId = map.get(person.getString("id"));
                if (entryEntityId != null) {
                    certc.set("id", entryEntityId);
                }
            }else if(!HRObjectUtils.isEmpty(certc.getDynamicObject(ctteeperKey))){
                DynamicObject ctteeperRow = certc.getDynamicObject(ctteeperKey);
                String ctteeperPersonId = HRStringUtils.isNotEmpty(ctteeperRow.getString("person.id"))
                    ? ctteeperRow.getString("person.id")
                    : CommUtils.appendStr(ctteeperRow.getString("name"), ctteeperRow.getString("phonenum"));
                Long entryEntityId = map.get(ctteeperPersonId);
                if (entryEntityId != null) {
                    certc.set("id", entryEntityId);
                }
            }
        }
    }

    /**
     * Save-type operations after which afterDoOperation rebuilds the grids and clears the dirty
     * flag.
     */
    private Boolean getResetEntryFlag(String opKey){
        return "save".equals(opKey) || "saveandnew".equals(opKey)
            || "submit".equals(opKey) || "audit".equals(opKey);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String key = evt.getItemKey();
        // Opens the member popup in add mode without an "index" parameter, so closedCallBack
        // appends a new row for the result.
        if(HRStringUtils.equals(key,ADDENTRY)){
            FormShowParameter showParameter = this.createBaseParameter(ResManager.loadKDString("新增成员", "CertificationGroupPlugin_0", "tdc-tdcs-formplugin"));
            showParameter.setStatus(OperationStatus.ADDNEW);
            this.getView().showForm(showParameter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing operation result counts as success, so the notification and the rebuild below
        // also run then.
        boolean success = operationResult == null || operationResult.isSuccess();

        if(HRStringUtils.equals(operateKey,"deleteentry") && success){
            this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "CertificationGroupPlugin_2", "tdc-tdcs-formplugin"));
        }
        // Save-type operations reload the data, so the active/quit split is rebuilt and the dirty
        // flag cleared again; a failed one saved nothing and keeps both.
        if (getResetEntryFlag(operateKey) && success) {
            filterQuitPerson();
            getModel().setDataChanged(false);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);

        String actionId = closedCallBackEvent.getActionId();
        // Handles only returns from the member popup; the model stays in init mode from here to
        // every exit below, and each return path calls endInit first.
        if (HRStringUtils.equals(actionId, CERT_MEMBER)){ //弹框返回
            AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
            model.beginInit();
            Map<String, Object> data = CommonUtils.castMap(closedCallBackEvent.getReturnData(),String.class);
            // A closed popup returning nothing leaves the grid untouched.
            if (CollectionUtils.isEmpty(data)){
                model.endInit();
                return;
            }
            String sonPageId = (String) data.get("pageId");
            // The last processed popup page id is kept in the page cache, so a second return
            // carrying the same page id is ignored rather than applied twice.
            if (sonPageId.equals(this.getPageCache().get("sonPageId"))){
                model.endInit();
                return;
            }
            this.getPageCache().put("sonPageId", sonPageId);
            // An index comes back when an existing row was edited through hyperLinkClick; without
            // one a new row is appended and its index is used for every value set below.
            Integer index = (Integer) data.get("index");

            // 检查 index 是否为空，则调用 createNewEntryRow 创建新行
            if (index == null) {
                index = model.createNewEntryRow("certcentry");
            }
            String source = (String) data.get("source");
            // Public-pool member: the unique key is built by CommUtils.appendStr from the name,
            // ";" and the empnumber when the pool record has a person, otherwise from the name,
            // ";" and the phone number.
            if (CertMemberSourceEnum.COMM.getNumber().equals(source)){//公共人员库
                DynamicObject ctteeper = (DynamicObject) data.get("ctteeper");
                model.setValue("ctteeper",ctteeper,index);
                String name = ctteeper.getString("name");
                model.setValue("membername",name,index);
                if(ctteeper.getDynamicObject("person") != null) {
                    String empNumber = ctteeper.getDynamicObject("person").getString("empnumber");
                    model.setValue("membernumber", empNumber, index);
                    model.setValue("person",ctteeper.getDynamicObject("person"),index);
                    model.setValue("uniquekey", CommUtils.appendStr(name,";",empNumber),index);
                }else{
                    String phonenum = ctteeper.getString("phonenum");
                    model.setValue("uniquekey",CommUtils.appendStr(name,";",phonenum),index);
                }
                model.setValue("isemp",ctteeper.getString("isemp"),index);
            }else if (CertMemberSourceEnum.OTHER.getNumber().equals(source)) {//机构人员
                DynamicObject person = (DynamicObject) data.get("person");
                model.setValue("person",person,index);
                DynamicObject per = person.getDynamicObject("person");
                model.setValue("membername",per.getString("name"),index);
                model.setValue("membernumber",per.getString("number"),index);
                model.setValue("isemp","1",index);
                model.setValue("uniquekey",CommUtils.appendStr(per.getString("name"),";",per.getString("number")),index);
            }else {
                // With an unknown source the row at index is removed, whether it was just appended
                // or was the edited row passed back, and no values are written.
                this.getView().showErrorNotification(ResManager.loadKDString("未知成员来源，新增失败", "CertificationGroupPlugin_1", "tdc-tdcs-formplugin"));
                logger.info(MessageFormat.format("CertificationGroupPlugin add entry member fail, source not matched, return data is {0}", data));
                model.deleteEntryRow("certcentry",index);
                model.endInit();
                return;
            }
            model.setValue("source",source,index);
            model.setValue("remark",data.get("remark"),index);

            // Roles come back as a set of ids and are written to the multi-select role field as a
            // Long array.
            Set<Long> roleIds = CommonUtils.castSet(data.get("certmbrrole"),Long.class);

            model.setValue("certmbrrole", roleIds.toArray(new Long[roleIds.size()]),index);

            model.endInit();
            this.getView().updateView("certcentry");
        }
    }

    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        // Only the member-name link opens the popup; the row is taken from the grid's current row
        // index.
        if (fieldName.equals("membername")) {
            int rowIndex = this.getModel().getEntryCurrentRowIndex("certcentry");
            DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("certcentry", rowIndex);
            DynamicObjectCollection roleCollection = entryRowEntity.getDynamicObjectCollection("certmbrrole");
            // The role ids are read through "fbasedataid.id" of each item of the multi-select role
            // collection.
            List<Long> roleIds = roleCollection.stream().map(item -> item.getLong("fbasedataid.id")).collect(Collectors.toList());

            FormShowParameter showParameter = this.createBaseParameter(ResManager.loadKDString("成员信息", "CertificationGroupPlugin_3", "tdc-tdcs-formplugin"));
            BaseShowParameter baseShowParameter = (BaseShowParameter)this.getView().getFormShowParameter();
            BillOperationStatus billStatus = baseShowParameter.getBillStatus();
            // The popup is editable only while the group itself is being added or edited; in any
            // other bill status it opens read-only.
            if(billStatus.equals(BillOperationStatus.EDIT) || billStatus.equals(BillOperationStatus.ADDNEW)){
                showParameter.setStatus(OperationStatus.EDIT);
            }else {
                showParameter.setStatus(OperationStatus.VIEW);
            }
            // The row index is sent so that closedCallBack updates this row instead of appending a
            // new one.
            showParameter.setCustomParam("index",rowIndex);
            showParameter.setCustomParam("certmbrrole",roleIds);
            showParameter.setCustomParam("source",entryRowEntity.getString("source"));
            showParameter.setCustomParam("remark",entryRowEntity.getString("remark"));
            showParameter.setCustomParam("person",entryRowEntity.getLong("person.id"));
            showParameter.setCustomParam("person.person.id",entryRowEntity.getLong("person.person.id"));
            showParameter.setCustomParam("ctteeper",entryRowEntity.getLong("ctteeper.id"));
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Common setup for both popup uses: modal "tdcs_certmember" form, close callback tagged
     * CERT_MEMBER, the serialised member keys of the grid, and the common-organisation primary key
     * or null when none is chosen.
     */
    private FormShowParameter createBaseParameter(String caption){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tdcs_certmember");
        showParameter.setCaption(caption);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCloseCallBack(new CloseCallBack(this, CERT_MEMBER));
        showParameter.setCustomParam(PERSON_ID,SerializationUtils.serializeToBase64(getEmployeeIds()));
        DynamicObject commOrg = (DynamicObject)this.getModel().getValue("commorg");
        showParameter.setCustomParam("commorg",commOrg == null ? null : commOrg.getPkValue());
        return showParameter;
    }

    /**
     * Collects a key for each member in the grid, which after filterQuitPerson holds active
     * members only. Rows with source COMM use the ctteeper's person id, or CommUtils.appendStr of
     * name and phone when that is empty; every other source, null included, uses the person
     * reference id.
     */
    private Set<String> getEmployeeIds() {
        DynamicObjectCollection entryRows = this.getModel().getDataEntity(true).getDynamicObjectCollection("certcentry");
        Set<String> employeeIdSet = Sets.newHashSetWithExpectedSize(entryRows.size());
        for (DynamicObject entryRow : entryRows) {
            String source = entryRow.getString("source");
            String personId;
            if (CertMemberSourceEnum.COMM.getNumber().equals(source)){ //公共人员库
                DynamicObject ctteeperRow = entryRow.getDynamicObject("ctteeper");
                 // A COMM row without a ctteeper, or another row without a person, contributes
                 // nothing.
                 if (ctteeperRow == null) {
                     continue;
                 }
                 String ctteeperId = ctteeperRow.getString("person.id");
                 personId = HRStringUtils.isNotEmpty(ctteeperId) ? ctteeperId
                     : CommUtils.appendStr(ctteeperRow.getString("name"), ctteeperRow.getString("phonenum"));
            } else { //机构人员
                 DynamicObject person = entryRow.getDynamicObject("person");
                 if (person == null) {
                     continue;
                 }
                 personId = person.getString("id");
             }
             // Empty keys and "0" are dropped, so a reference with id 0 is not sent as a member;
             // the set removes duplicates.
             if (HRStringUtils.isNotEmpty(personId) && !personId.equals("0")) {
                 employeeIdSet.add(personId);
             }
        }
        return employeeIdSet;
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        BillShowParameter showParameter = (BillShowParameter) args.getFormShowParameter();
        // A null primary key means a new record, which keeps the default caption.
        if (showParameter.getPkId()  == null) {
            return;
        }
        // The primary key is parsed from its string form, so it must be numeric; 0 is treated like
        // a new record and skips the query.
        long pkId = Long.parseLong(showParameter.getPkId().toString());
        if (pkId != 0) {
            DynamicObject dynamicObject = commOrgApplicationService.queryOneCertificationGroup(pkId);
            // The group is queried for any form id, but its name goes into the caption only for
            // "tdcs_certificationgroup".
            if ("tdcs_certificationgroup".equals(showParameter.getFormId())) {
                showParameter.setCaption(ResManager.loadKDString("认证组-{0}", "CertificationGroupPlugin_4", "tdc-tdcs-formplugin",dynamicObject.getString("name")));
            }
        }
    }

    /**
     * "total" is rewritten by beforeDoOperation on every save or submit; marking it as not changed
     * keeps that derived value from being taken for an unsaved user edit when the form closes.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        //对于字段值不为空且无变化的字段设置为数据未改变
        formCommonService.setPropertyNotDataChanged(this.getModel(), new String[]{"total"});
    }
}
