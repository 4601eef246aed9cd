/*
 * Handles the dialog in which one or more committee members are marked as exited on a chosen date.
 * The date picker is bounded by the minDate and maxDate strings passed by the caller. Confirming
 * first runs the parent view's rightofdisabled operation as a permission check. After btnok
 * succeeds, the dialog loads the members listed in selectIds and validates each one against its
 * roles. It then updates status, role expiry and quit date, saves the changes as temporary history
 * versions, and removes the members from certificate groups. The outcome goes back to the parent
 * view as a result map.
 */
package kd.tdc.tdcs.formplugin.web.comm;

import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

/**
 * 专委会成员禁用表单插件
 **/
public class CommUserDisabledPlugin extends HRDataBaseEdit {

    private final static Log logger = LogFactory.getLog(CommUserDisabledPlugin.class);
    /**
     * Operation key of the confirm button; both operation hooks act only on this key.
     */
    private final static String BTN_OK = "btnok";
    private final CommOrgUserDomainService commOrgUserDomainService;
    private final CertGroupDomainService certGroupDomainService;


    public CommUserDisabledPlugin() {
        // Both domain services come from ServiceFactory at construction.
        this.commOrgUserDomainService = ServiceFactory.getService(CommOrgUserDomainService.class);
        this.certGroupDomainService = ServiceFactory.getService(CertGroupDomainService.class);
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Dates arrive as strings. A parse failure is logged and leaves the bound unset, so the
        // picker stays unbounded on that side. maxDate is optional and only parsed when present.
        String minDateStr = (String) formShowParameter.getCustomParam("minDate");
        String maxDateStr = (String) formShowParameter.getCustomParam("maxDate");
        Date minDate = null, maxDate = null;
        try {
            minDate = HRDateTimeUtils.parseDate(minDateStr);
            if (maxDateStr != null) {
                maxDate = HRDateTimeUtils.parseDate(maxDateStr);

            }
        } catch (ParseException e) {
            logger.error(e);
        }
        DateEdit dateEdit = (DateEdit) this.getControl("disableddate");
        if (minDate != null) {
            dateEdit.setMinDate(minDate);
        }
        if (maxDate != null) {
            dateEdit.setMaxDate(maxDate);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals(operateKey, BTN_OK)) {
            // 执行权限校验
            OperationResult disabled = this.getView().getParentView().invokeOperation("rightofdisabled");
            // The check runs on the parent view, not on this dialog. A failed result cancels btnok
            // and shows only the first message of the first validation error.
            boolean success = disabled.isSuccess();
            if (!success) {
                // 权限报错则提示报错信息
                args.setCancel(true);
                this.getView().showErrorNotification(((OperateErrorInfo) disabled.getValidateResult().getValidateErrors().get(0).getAllErrorInfo().get(0)).getMessage());
            }
        }
    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), BTN_OK) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // selectIds is supplied by the caller, and ids that match no record are simply absent
            // from the result. Only if none are found does the dialog show an error and return
            // without sending a result to the parent.
            List<Object> selectIds = (List<Object>) this.getView().getFormShowParameter().getCustomParam("selectIds");
            DynamicObject[] commOrgUsers = commOrgUserDomainService.loadDynamicObjectArray(
                    new QFilter[]{new QFilter("id", "in", selectIds)});
            if (commOrgUsers.length == 0) {
                this.getView().showErrorNotification(ResManager.loadKDString("未找到数据，执行失败！", "CommUserDisabledPlugin_4", "tdc-tdcs-formplugin", new Object[0]));
                return;
            }
            List<DynamicObject> successList = new ArrayList<>(commOrgUsers.length);
            List<HisVersionParamBo> commUserHisList = new ArrayList<>(commOrgUsers.length);
            // 失败集合，用来存放失败错误信息
            List<String> failMsgList = new ArrayList<>(commOrgUsers.length);
            for (DynamicObject commOrgUser : commOrgUsers) {
                String userStatus = commOrgUser.getString("userstatus");
                String userName = commOrgUser.getString("name");
                if (HRStringUtils.equals(userStatus, "0") || HRStringUtils.equals(userStatus, "00")) {
                    // 状态为已退出或禁用，则不操作
                    String msg = ResManager.loadKDString("{0}：成员已退出，不可重复操作", "CommUserDisabledPlugin_0", "tdc-tdcs-formplugin", new Object[]{userName});
                    failMsgList.add(msg);
                    continue;
                }
                // 确认信息：所有角色里最早的数据
                List<DynamicObject> sortedRoleObjs = commOrgUser.getDynamicObjectCollection("roleentry")
                        .stream()
                        .sorted(Comparator.comparing(r -> r.getDate("roleeffectdate")))
                        .collect(Collectors.toList());
                // Roles are sorted by roleeffectdate ascending, so index 0 holds the earliest one;
                // that date becomes bsed on the member.
                Date minRoleEffectDate = sortedRoleObjs.get(0).getDate("roleeffectdate");
                // 重新设置准入日期
                commOrgUser.set("bsed", minRoleEffectDate);
                // 退出日期
                Date disabledDate = HRDateTimeUtils.truncateDate((Date) getModel().getValue("disableddate"));
                // 操作日期
                Date nowTime = new Date();
                // 校验禁用日期和准入日期：准入日期>退出日期，则提示：退出日期早于角色最早生效日期
                if (minRoleEffectDate.compareTo(disabledDate) <= 0) {
                    // 当前时间
                    Date nowDate = HRDateTimeUtils.truncateDate(nowTime);
                    // 当退出日期<=当前日期，状态为：已退出
                    if (disabledDate.compareTo(nowDate) <= 0) {
                        commOrgUser.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
                    }
                    // 角色失效日期为空或角色失效日期>当前日期：禁用日期
                    DynamicObjectCollection roleCollection = commOrgUser.getDynamicObjectCollection("roleentry");
                    for (DynamicObject roleObj : roleCollection) {
                        Date roleExpireDate = roleObj.getDate("roleexpiredate");
                        // Roles already expired on or before today keep their own expiry date.
                        if (roleExpireDate != null && roleExpireDate.compareTo(nowDate) <= 0) {
                            continue;
                        }
                        roleObj.set("roleexpiredate", disabledDate);
                    }
                    // brled is stamped with the operation time, while quitdate carries the chosen
                    // exit day. datastatus TEMP marks the record as a temporary version before it
                    // goes to saveComUserHisVersion.
                    commOrgUser.set("brled", nowTime);
                    commOrgUser.set("modifytime", nowTime);
                    commOrgUser.set("modifier", RequestContext.get().getCurrUserId());
                    commOrgUser.set("datastatus", EnumHisDataVersionStatus.TEMP.getStatus());
                    commOrgUser.set("quitdate", disabledDate);

                    successList.add(commOrgUser);
                    // Each member gets its own HisVersionParamBo wrapping that single object.
                    HisVersionParamBo bo = new HisVersionParamBo();
                    bo.setEntityNumber("tdcs_commorguser");
                    bo.setHisDyns(new DynamicObject[]{commOrgUser});
                    commUserHisList.add(bo);
                } else {
                    failMsgList.add(ResManager.loadKDString("{0}：退出日期早于角色最早生效日期", "CommUserDisabledPlugin_1", "tdc-tdcs-formplugin", new Object[]{userName}));
                }
            }
            // All successful members are saved in one call. Members that failed validation may
            // have had bsed changed in memory, but they are not in the list, so nothing of theirs
            // is saved.
            if (successList.size() > 0) {
                // 批量保存
                commOrgUserDomainService.saveComUserHisVersion(commUserHisList, "tdcs_commorguser");
            }
            // Every successful member's boid is sent to the certificate group quit, grouped by committee.
            if (!CollectionUtils.isEmpty(successList)) {
                Map<Long, List<Long>> certmemberMap = new HashMap<>(4);
                for (DynamicObject commOrgUser : successList) {
                    // Groups boids by committee id: two members of committee A and one of
                    // committee B give {A: [boid1, boid2], B: [boid3]}.
                    certmemberMap.computeIfAbsent(commOrgUser.getDynamicObject("comm").getLong("id"), k -> Lists.newArrayList()).add(commOrgUser.getLong("boid"));
                }
                certGroupDomainService.quit(certmemberMap);
            }
            //页面错误提示
            this.showSimpleDisabledMsg(failMsgList);
        }
    }

    private void showSimpleDisabledMsg(List<String> failMsgList) {
        // When any member failed, the parent gets result false with only the first failure
        // message, even if other members succeeded. Otherwise it gets result true with the success
        // text.
        Map<String, Object> result = new HashMap<>(2);
        if (!CollectionUtils.isEmpty(failMsgList)) {
            result.put("result", Boolean.FALSE);
            result.put("msg", failMsgList.get(0));
        } else {
            result.put("result", Boolean.TRUE);
            result.put("msg", ResManager.loadKDString("操作成功", "CommUserDisabledPlugin_2", "tdc-tdcs-formplugin", new Object[0]));
        }
        this.getView().returnDataToParent(result);
    }
}
