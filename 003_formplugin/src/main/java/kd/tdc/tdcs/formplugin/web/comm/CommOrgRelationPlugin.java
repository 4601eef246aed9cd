/*
 * Shows a committee's two sub-lists, certification groups and committee members, embedded in the
 * tabs of this form, each filtered to one committee id. The id first comes from the "commOrgId"
 * custom parameter and is kept in the page cache. Picking another committee through the F7 field
 * replaces it. Every bind, tab click or pick reopens both lists from that cached id. When either
 * sub-list closes returning "CommOrgUserClose", this whole form closes too. beforeBindData has to
 * run before afterBindData, because the latter reads the id that the former caches.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 专委会关联组织架构设置插件
 */
public class CommOrgRelationPlugin extends HRDataBaseEdit implements AfterF7SelectListener {

    private static final Log logger = LogFactory.getLog(CommOrgRelationPlugin.class);

    /**
     * Action ids of the two sub-list close callbacks; closedCallBack handles both the same way.
     */
    private static final String COMM_CLOSE = "commClose";

    private static final String CERTIFICATION_CLOSE = "certificationClose";

    private static final String BUTTON_AP = "buttonap";

    private static final String CERT_LABEL = "certlabel";

    private static final String COMM_LABEL = "commlabel";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The two tab items and the button all reach click(). Registering this plugin on the F7
        // field sends committee picks to afterF7Select.
        addClickListeners("certificationgroup", "commmember", BUTTON_AP);
        BasedataEdit commOrgBase = (BasedataEdit) this.getControl("commorgbase");
        commOrgBase.addAfterF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Long commOrgId = HRJSONUtils.getLongValOfCustomParam(formShowParameter.getCustomParam("commOrgId"));
        // 未传入专委会id时提示错误，否则缓存专委会id
        if (commOrgId == null || commOrgId.equals(0L)) {
            getView().showErrorNotification(
                ResManager.loadKDString("未获取到专委会信息，请重试！", "CommOrgRelationPlugin_0", "tdc-tdcs-formplugin"));
        } else {
            // Stored as a string. createBaseListShowParameter builds both sub-list filters from
            // this cache entry, not from the show parameter.
            getView().getPageCache().put("commOrgId", String.valueOf(commOrgId));
        }
        String commOrg = (String)formShowParameter.getCustomParam("commOrgName");
        Label commOrgLabel = (Label) this.getView().getControl("commorg");
        // Shows the name passed in by the opener as is, whereas afterF7Select writes both name and
        // number.
        commOrgLabel.setText(commOrg);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        String clickItem = (String)formShowParameter.getCustomParam("clickItem");
        // clickItem only picks the active tab; both lists are opened whatever it holds.
        createBaseListShowParameter(clickItem);
    }

    /**
     * @Description 创建子列表打开的弹窗
     */
    private void createBaseListShowParameter(String clickItem) {
        Long commOrgId = HRJSONUtils.getLongValOfCustomParam(getView().getPageCache().get("commOrgId"));
        Tab tab = (Tab) this.getView().getControl("tabap");
        // Any other value, including the null passed by afterF7Select, activates the member tab.
        if(HRStringUtils.equals(clickItem, "certificationgroup")) {
            tab.activeTab("certificationgroup");
        }else {
            tab.activeTab("commmember");
        }
        // Both lists are reopened on each call, so after a committee pick the hidden tab also
        // shows the new committee. The filter field is "commorg" for certification groups but
        // "comm" for members.
        setParameter(commOrgId,"tdcs_certificationgroup",new CloseCallBack(this, CERTIFICATION_CLOSE),
            "commOrgId",new QFilter("commorg","=",commOrgId),"certificationgroup");
        setParameter(commOrgId,"tdcs_commorguser",new CloseCallBack(this, COMM_CLOSE),
            "commOrgId",new QFilter("comm","=",commOrgId),"commmember");
    }

    /**
     * @Description   根据参数捕获子列表的弹窗
     */
    private void setParameter(Long commOrgId,String billFormId,CloseCallBack closeCallBack,
                              String customParamKey,QFilter filter,String targetKey){
        ListShowParameter showParameter = new ListShowParameter();
        // InContainer, together with the target key set below, embeds the list inside the named
        // tab panel rather than a separate window.
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setBillFormId(billFormId);
        showParameter.setCloseCallBack(closeCallBack);
        showParameter.setCustomParam(customParamKey, commOrgId);
        showParameter.getListFilterParameter().setFilter(filter);
        showParameter.getOpenStyle().setTargetKey(targetKey);
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // Only string return data is handled. "CommOrgUserClose" from either sub-list closes this
        // form; any other value leaves it open.
        if (StringUtils.equalsAny(actionId, COMM_CLOSE, CERTIFICATION_CLOSE) && (closedCallBackEvent.getReturnData() != null)) {
            String closeData = (String) closedCallBackEvent.getReturnData();
            if(HRStringUtils.equals(closeData, "CommOrgUserClose")) {
                getView().close();
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);

        // 获取到当前点击的页签项目
        Control source = (Control) evt.getSource();
        String itemKey = source.getKey();

        // 根据页签项目加载相应页面
        if(HRStringUtils.equals("certificationgroup", itemKey) || HRStringUtils.equals("commmember", itemKey)) {
            createBaseListShowParameter(itemKey);
        }

        if(HRStringUtils.equals(itemKey, BUTTON_AP)) {
            BasedataEdit commOrgBase = (BasedataEdit) this.getControl("commorgbase");
            // Opens the committee field's F7 selector in code; the chosen row arrives in
            // afterF7Select.
            commOrgBase.click();
        }


    }

    /**
     * @Description F7选择专委会后，更新缓存的专委会id及名称标签
     * @Param [afterF7SelectEvent]
     * @return void
     */
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        ListSelectedRow listSelectedRow = afterF7SelectEvent.getListSelectedRow();
        // 值预设到pageCache中，并刷新两个页签
        getView().getPageCache().put("commOrgId", String.valueOf(listSelectedRow.getPrimaryKeyValue()));
        Label commOrgLabel = (Label) this.getView().getControl("commorg");
        // For a row named A with number 001, the label reads A(001).
        commOrgLabel.setText(listSelectedRow.getName() + '(' + listSelectedRow.getNumber() +')');
        // Passing null makes the member tab active.
        createBaseListShowParameter(null);
    }
}
