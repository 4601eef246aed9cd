/*
 * Before the save transaction, derives each common organisation member's status and dates from its
 * role entry, then fills or clears identity fields according to the employee flag. Join date and
 * bsed take the earliest role effective date. Quit date takes the latest role expiry date only
 * when every role row has one. When that quit date has passed, the member is set to exit and a
 * quit is sent through the cert group domain service. CommOrgUserSaveValidator is added after the
 * base class's validators.
 */
package kd.tdc.tdcs.opplugin.web.commorg;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.opplugin.validator.commorg.CommOrgUserSaveValidator;

/**
 * 通用组织成员 保存操作
 *
 */
public class CommOrgUserSaveOp extends HRDataBaseOp {

    private final CertGroupDomainService certGroupDomainService = ServiceFactory.getService(
            CertGroupDomainService.class);


    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new CommOrgUserSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs beforeOperationArgs) {
        super.beforeExecuteOperationTransaction(beforeOperationArgs);
        DynamicObject[] dataEntities = beforeOperationArgs.getDataEntities();
        for (DynamicObject commOrgUser : dataEntities) {
            // Precondition: the role entry has at least one row and every row has an effective
            // date; Comparator.comparing throws on a null date and get(0) throws on an empty list.
            List<DynamicObject> effectDateSortedRoleObjs = commOrgUser.getDynamicObjectCollection("roleentry").stream()
                    .sorted(Comparator.comparing(r -> r.getDate("roleeffectdate"))).collect(Collectors.toList());
            Date minRoleEffectDate = effectDateSortedRoleObjs.get(0).getDate("roleeffectdate");
            // 1.1生效日期根据中多个“角色”对应的“生效日期”进行排序，取最早的生效日期
            // 1.2有最早的生效日期时，且早于等于当前日期，逻辑值状态为“生效”
            if (minRoleEffectDate.compareTo(new Date()) <= 0) {
                commOrgUser.set("userstatus", CommUserStatusEnum.EFFECT.getNumber());
            }
            List<DynamicObject> expiredDateSortedRoleObjs = commOrgUser.getDynamicObjectCollection("roleentry").stream()
                    .filter(r -> r.getDate("roleexpiredate") != null)
                    .sorted(Comparator.comparing(r -> r.getDate("roleexpiredate"))).collect(Collectors.toList());
            // 2.1角色信息成员列表中，“角色失效日期”生效结束日期都有值时，取其中的最大值作为退出日期
            // 2.2角色信息成员列表中，“角色失效日期”生效结束日期有的有值有的为空，则退出日期为空
            // 2.3角色信息成员列表中，“角色失效日期”生效结束日期都为空，则退出日期为空
            if (expiredDateSortedRoleObjs.size() == effectDateSortedRoleObjs.size()
                    && effectDateSortedRoleObjs.size() > 0) {
                // 有最晚退出日期时，退出日期为最晚退出日期
                Date maxRoleExpireDate = expiredDateSortedRoleObjs.get(expiredDateSortedRoleObjs.size() - 1)
                        .getDate("roleexpiredate");
                commOrgUser.set("quitdate", maxRoleExpireDate);
            } else {
                // 没有最晚退出日期时，退出日期为空
                commOrgUser.set("quitdate", null);
            }
            // 3.基本信息-加入日期取上述“最早的生效日期”，同时也给“基础数据有效期自”赋值
            commOrgUser.set("joindate", minRoleEffectDate);
            commOrgUser.set("bsed", minRoleEffectDate);
            // 4.1“是否员工代号”的值为“是”：
            // 【姓名】取自员工【人员姓名】的值
            // 【员工号】取自员工【员工号】的值
            // 【手机号】【电子邮箱】【国家/地区】【是否后台用户】均置空
            // 4.2“是否员工代号”值为“否”：【员工】字段置空。
            String isEmp = commOrgUser.getString("isemp");
            // 员工
            if (HRStringUtils.equals(isEmp, "1")) {
                // Name and number come through the person reference's own person field; an isEmp
                // value other than "1" or "0" changes neither these fields nor person.
                String personName = commOrgUser.getString("person.person.name");
                commOrgUser.set("name", personName);
                String number = commOrgUser.getString("person.person.number");
                commOrgUser.set("number", number);

                commOrgUser.set("phonenum", null);
                commOrgUser.set("email", null);
                commOrgUser.set("country", null);
                commOrgUser.set("bosuser", null);
            } else if (HRStringUtils.equals(isEmp, "0")) {
                commOrgUser.set("person", null);
            }
            // 通用组织成员-退出日期校验 退出日期 != 空 && 退出日期在当前日期之前时 发起成员退出
            if (commOrgUser.getDate("quitdate") != null && commOrgUser.getDate("quitdate").before(new Date())) {
                // before compares against the current instant, so a quit date at midnight today
                // already counts as passed; one timestamp feeds both brled and modifytime so that
                // they match.
                Date date = new Date();
                // 实际退出时间
                commOrgUser.set("brled", date);
                // 成员状态
                commOrgUser.set("userstatus", CommUserStatusEnum.EXIT.getNumber());

                commOrgUser.set("modifytime", date);
                commOrgUser.set("modifier", RequestContext.get().getCurrUserId());
                // 通用组织成员存在退出日期(又是当前日期前)时 发起成员退出（通用组织ID，通用组织下员工ID）
                Map<Long, List<Long>> certmemberMap = new HashMap<>(4);
                certmemberMap.put(commOrgUser.getDynamicObject("comm").getLong("id"),
                        Lists.newArrayList(Long.valueOf(commOrgUser.getLong("boid"))));
                certGroupDomainService.quit(certmemberMap);
            }
        }
    }
}
