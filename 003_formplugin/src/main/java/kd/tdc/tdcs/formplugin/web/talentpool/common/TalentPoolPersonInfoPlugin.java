/*
 * Fills a read-only header card about one person in a talent pool and opens that person's talent
 * portrait on request. beforeBindData shows the in-pool status as a styled label. showBaseInfo
 * then reads education, person attributes and the primary position relation, sets model fields and
 * labels, and hides each icon-and-field pair that has no value. Clicks on the more-info label or
 * its icon go through click. When the parent page is a reserve talent, entry bill or exit bill
 * form, its right and its show_more_info operation are checked first. Only after that is the
 * portrait service called and the form it returns shown.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.common;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.mservice.HRMServiceResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tdcs.common.perchange.APositionTypeEnum;
import kd.tdc.tdcs.enums.common.StatusStyleEnum;
import kd.tdc.tdcs.enums.talentpool.InPoolStatusEnum;

/**
 * @Description 人才池人员信息插件
 */
public class TalentPoolPersonInfoPlugin extends HRDynamicFormBasePlugin implements ClickListener {

    private static final Log logger = LogFactory.getLog(TalentPoolPersonInfoPlugin.class);
    // 外部服务
    private final ExternalService externalService = ServiceFactory.getService(ExternalService.class);
    /**
     * Shared person-info service, used for the highest-degree education and for the primary
     * position relation.
     */
    private static final HrpiService HRPI_SERVICE = ServiceFactory.getService(HrpiService.class);
    private static final String SHOW_MORE_INFO = "showmoreinfo";
    private static final String VECTOR_AP = "vectorap";
    /**
     * Operation key run on the parent view before the portrait opens.
     */
    private static final String OPE_SHOW_MORE_INFO = "show_more_info";
    /**
     * Parameter key for the scenario number passed to the portrait service.
     */
    private static final String SCENE_NUMBER = "sceneNumber";

    @Override
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        FormShowParameter fsp = args.getFormShowParameter();
        // View status makes every field of the card read-only.
        fsp.setStatus(OperationStatus.VIEW);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 更多个人信息
        Label showMoreInfo = this.getControl(SHOW_MORE_INFO);
        // Both controls are optional: a layout lacking one still opens, and whichever one exists
        // opens the portrait on click.
        if (!Objects.isNull(showMoreInfo)) {
            showMoreInfo.addClickListener(this);
        }

        // 更多个人信息图标
        Vector vector = this.getControl(VECTOR_AP);
        if (!Objects.isNull(vector)) {
            vector.addClickListener(this);
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        //入池状态
        final String TDCS_STATUS = "inpoolstatus";
        String inPoolStatus = (String) fsp.getCustomParam("inpoolstatus");
        // A missing status hides the label. Otherwise the enum found for the status code gives
        // both the text and the style map, and the style is applied through updateControlMetadata.
        if (Objects.isNull(inPoolStatus)) {
            this.getView().setVisible(Boolean.FALSE, TDCS_STATUS);
        } else {
            InPoolStatusEnum statusEnum = InPoolStatusEnum.getEnumByStatus(inPoolStatus);
            Label label = this.getControl(TDCS_STATUS);
            label.setText(InPoolStatusEnum.getEnumByStatus(inPoolStatus).getDesc());
            Map<String, Object> customStyles = StatusStyleEnum.buildStyleMap(statusEnum.getStyleEnum(), 1, null);
            this.getView().updateControlMetadata(TDCS_STATUS, customStyles);
        }
        // 基础信息
        long personId = (long) fsp.getCustomParam("person");
        showBaseInfo(personId);

    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String clickKey = source.getKey();
        // 更多个人信息
        if (SHOW_MORE_INFO.equals(clickKey) || VECTOR_AP.equals(clickKey)) {

            FormShowParameter fsp = this.getView().getFormShowParameter();
            String parentPageId = (String) fsp.getCustomParam("pageId");
            // 获取父界面
            IFormView parentView = SessionManager.getCurrent().getViewNoPlugin(parentPageId);
            String entityId = parentView.getEntityId();
            // Only these three parent forms get the right check and the operation; for any other
            // parent the portrait opens directly.
            if (HRStringUtils.equals(entityId, "tdcs_reservetalent") || HRStringUtils.equals(entityId, "talp_entrypoolbill")
                    || HRStringUtils.equals(entityId, "talp_exitpoolbill")) {
                // 父界面的功能权限已取消
                if (parentView.getFormShowParameter().getCancelRight() != 0) {
                    this.getView().showConfirm(String.format(
                            ResManager.loadKDString("对不起，您的\"%1$s\"功能权限已发生变更，无法继续操作，请重新打开页面。", "TalentPoolPersonInfoEdit_0", "tdc-tdcs-formplugin"),
                            parentView.getFormShowParameter().getFormConfig().getCaption().toString()),
                            MessageBoxOptions.None);
                    return;
                }
                OperationResult operationResult = parentView.invokeOperation(OPE_SHOW_MORE_INFO);
                // sendFormAction pushes the actions the operation queued on the parent view to the
                // client before success is checked, so they reach the client even on failure.
                this.getView().sendFormAction(parentView);
                // 调用失败，不执行 显示个人信息
                if (!operationResult.isSuccess()) {
                    // Each error or validation message becomes its own notification, and the
                    // portrait is not shown.
                    List<IOperateInfo> allErrorOrValidateInfo = operationResult.getAllErrorOrValidateInfo();
                    for (IOperateInfo iOperateInfo : allErrorOrValidateInfo) {
                        this.getView().showErrorNotification(iOperateInfo.getMessage());
                    }
                    return;
                }
            }
            Map<String, Object> customParamMap = Maps.newHashMap();
            customParamMap.put("employee", fsp.getCustomParam("employee"));
            customParamMap.put("person", fsp.getCustomParam("person"));
            // The service receives employee, person and this fixed scene number in one map, passed
            // as its only argument.
            customParamMap.put(SCENE_NUMBER, "TALP_1010_S");
            // 加载人才画像
            HRMServiceResult hrmServiceResult = (HRMServiceResult) HRMServiceHelper.invokeHRMPService("hrti", "IHRTIService", "showTalentPortrait", new Object[]{customParamMap});
            // On failure, the service message is shown. On success, the return data is cast to a
            // FormShowParameter and opened as it is.
            if (!hrmServiceResult.isSuccess()) {
                this.getView().showErrorNotification(hrmServiceResult.getMessage());
                return;
            }
            this.getView().showForm((FormShowParameter) hrmServiceResult.getReturnData());
        }
    }


    private void showBaseInfo(long personId) {

        // 获取学历
        List<Map<String, Object>> perInfoList = HRPI_SERVICE.listBatchPropPersonAttach(Lists.newArrayList(personId), "person,education", new QFilter("ishighestdegree", "=", "1"), "hrpi_pereduexp");
        boolean isVisible = Boolean.FALSE;
        if (!CollectionUtils.isEmpty(perInfoList)) {
            Object education = perInfoList.get(0).get("education");
            // An education id of 0 counts as none, so edu and its icon stay hidden, as for an
            // empty result.
            if (!Objects.isNull(education) && Long.parseLong(education.toString()) != 0) {
                this.getModel().setValue("edu", education);
                isVisible = Boolean.TRUE;
            }
        }
        this.getView().setVisible(isVisible, new String[]{"edu_icon", "edu"});
        // 查询个人属性
        Map<String, Object> perInfoMap = externalService.getPersonInfo(personId);
        // With no attribute map, the method stops here; service length, gender, avatar, number,
        // name and position are left as bound.
        if (CollectionUtils.isEmpty(perInfoMap)) {
            return;
        }
        // 司龄
        Object entServiceLen = perInfoMap.get("entservicelen");
        if (!Objects.isNull(entServiceLen)) {
            Label label = this.getControl("entservicelen");
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // For example, 3 formats as "3.0" and the trailing ".0" is cut, so the label shows 3
            // years; 2.46 formats as "2.5" and is kept as it is.
            String formatResult = decimalFormat.format(Float.parseFloat(entServiceLen.toString()));
            formatResult = formatResult.endsWith(".0") ? formatResult.substring(0, formatResult.length() - 2) : formatResult;
            String formatStr = ResManager.loadKDString("司龄{0}年", "TalentPoolPersonInfoEdit_1", "tdc-tdcs-formplugin", formatResult);
            label.setText(formatStr);
        }
        // 性别
        Long gender_id = (Long) perInfoMap.get("gender_id");

        if (!Objects.isNull(gender_id) && gender_id != 0) {
            this.getModel().setValue("gender", gender_id);
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[]{"gender_icon", "gender"});
        }

        // 头像
        this.getView().getModel().setValue("headsculpture", perInfoMap.get("headsculpture") == null ? "" : perInfoMap.get("headsculpture"));
        // 工号
        Label numberLabel = this.getControl("number");
        numberLabel.setText(perInfoMap.get("number") == null ? "" : perInfoMap.get("number").toString());
        // 姓名
        Label nameLabel = this.getControl("name");
        nameLabel.setText(perInfoMap.get("name") == null ? "" : perInfoMap.get("name").toString());


        // The primary position relation is fetched for this one person; a missing or empty list
        // hides company, admin org and position together.
        Map<Long, List<DynamicObject>> primaryEmpPosOrgRelByPersonIds = HRPI_SERVICE.getPrimaryEmpPosOrgRelByPersonIds("adminorg,company,apositiontype,stdposition,position,job,person", Collections.singletonList(personId));
        List<DynamicObject> primaryEmpPosOrgRelList = primaryEmpPosOrgRelByPersonIds.get(personId);

        if (CollectionUtils.isEmpty(primaryEmpPosOrgRelList)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"company_icon", "company", "adminorg_icon", "adminorg", "position_icon", "position"});
        } else {
            // Only the first relation is used. A company or admin org id of 0 hides just that
            // pair.
            DynamicObject primaryEmpPosOrgRel = primaryEmpPosOrgRelList.get(0);
            // 所属公司
            long companyId = primaryEmpPosOrgRel.getLong("company_id");
            if (companyId == 0) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"company_icon", "company"});
            } else {
                this.getModel().setValue("company", companyId);
            }

            // 行政组织
            long adminOrgId = primaryEmpPosOrgRel.getLong("adminorg_id");
            if (adminOrgId == 0) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"adminorg_icon", "adminorg"});
            } else {
                this.getModel().setValue("adminorg", adminOrgId);
            }

            // 职位
            APositionTypeEnum aPositionType = APositionTypeEnum.getEnumByType(primaryEmpPosOrgRel.getString("apositiontype"));
            DynamicObject positionObj = primaryEmpPosOrgRel.getDynamicObject(aPositionType.getFiled());
            Vector posVectorIcon = this.getControl("position_icon");
            // 职位为空不显示
            if (positionObj == null) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"position_icon", "position"});
            } else {
                // 设置提示信息
                Tips tips = new Tips();
                LocaleString localeString = new LocaleString();
                localeString.setLocaleValue(aPositionType.getDesc());
                tips.setContent(localeString);
                tips.setType("text");
                tips.setTriggerType("hover");
                tips.setShowIcon(false);
                posVectorIcon.addTips(tips);
                Label pos = this.getControl("position");
                // The label shows the name of whichever object that type selected.
                pos.setText(positionObj.getString("name"));
            }
        }
    }
}
