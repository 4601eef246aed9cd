/*
 * Coordinates public-organization user changes for a person: quit runs the organization-level exit
 * and the follow-up on certification-group members inside one required transaction, and the
 * work-experience query flattens organization users into one map per role inside a date window.
 * The update and query-by-person methods forward to the organization-user domain service, and all
 * collaborators come from ServiceFactory when the instance is created.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;

public class CommUserApplicationService {

    private final CommOrgApplicationService commOrgApplicationService =
            ServiceFactory.getServiceNoNeedRegister(CommOrgApplicationService.class);
    private final CertGroupApplicationService certGroupApplicationService =
            ServiceFactory.getServiceNoNeedRegister(CertGroupApplicationService.class);
    private final CommOrgUserDomainService commOrgUserService =
            ServiceFactory.getService(CommOrgUserDomainService.class);
    private static final Log logger = LogFactory.getLog(CommUserApplicationService.class);

    /**
     * 根据人员id 调动
     *
     * @param employeeId 人员id
     */
    public void quit(final Long employeeId) {
        // TX.required joins a surrounding transaction or starts one, so both steps commit or roll
        // back together; closing in finally ends the handle on every path.
        final TXHandle txhandle = TX.required();

        // The boIds returned by the organization-level quit are the input of the certification
        // group step, so the two calls must run in this order.
        try {
            //1.调动 离任
            List<Long> quitCommOrgUserBoIds = commOrgApplicationService.quit(employeeId);
            //2.处理需离任的认定组一般成员
            certGroupApplicationService.quit(employeeId, quitCommOrgUserBoIds);
        } catch (Exception exc) {
            // The exception is logged, the transaction rolled back and the exception rethrown, so
            // callers can tell the quit failed.
            logger.error("CommUserApplicationService#quit exception {}", exc.getMessage());
            txhandle.markRollback();
            throw exc;
        } finally {
            txhandle.close();
        }
    }

    /**
     * 根据人员id和人员任职经历的生效日期查询公共组织人员，可包含所有状态
     *
     * @param employeeId 人员id
     * @param startEffectDate 开始生效日期
     * @param endEffectDate 结束生效日期
     * @return List<Map<String, Object>> 公共组织人员
     */
    public List<Map<String, Object>> queryCommUserWorkExpByEmployeeIdAndEffectDate(
        Long employeeId,
        Date startEffectDate,
        Date endEffectDate) {
        // Raw List and Map types are used, so each entry is an unchecked map keyed by commOrgId,
        // commOrgName, roleId, roleName, effectDate, expireDate and userstatus.
        List resultList = new ArrayList<>(8);
        DynamicObject[] dynamicObjects =
                commOrgUserService.queryCommUserWorkExpByEmployeeIdAndEffectDate(employeeId, startEffectDate, endEffectDate);
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return resultList;
        }

        // A user with no role entries contributes nothing, and a user with several roles in the
        // window contributes one map per role, each repeating the organization and status.
        for (DynamicObject resutObj : dynamicObjects) {
            DynamicObjectCollection roleEntry = resutObj.getDynamicObjectCollection("roleentry");
            if (HRCollUtil.isNotEmpty(roleEntry)) {
                for (DynamicObject roleObj : roleEntry) {
                    Date roleeffectdate = roleObj.getDate("roleeffectdate");
                    // Both bounds are inclusive: a role starting exactly on the start or end date
                    // is kept. A null start date or end date throws here.
                    if (!startEffectDate.after(roleeffectdate) && !endEffectDate.before(roleeffectdate)) {
                        Map objMap = new HashMap<>(8);
                        objMap.put("commOrgId", resutObj.getLong("comm_id"));
                        objMap.put("commOrgName", resutObj.getString("comm.name"));
                        objMap.put("roleId", roleObj.getLong("commrole.id"));
                        objMap.put("roleName", roleObj.getString("commrole.name"));
                        objMap.put("effectDate", roleeffectdate);
                        objMap.put("expireDate", roleObj.getDate("roleexpiredate"));
                        objMap.put("userstatus", resutObj.getString("userstatus"));
                        resultList.add(objMap);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * 根据人员id修改公共组织人员对象
     *
     * @param number    编号
     * @param personId  人员id
     */
    public void updateNumberByPersonId(final String number, final Long personId) {
        commOrgUserService.updateNumberByPersonId(number, personId);
    }

    /**
     * 根据人员id修改公共组织人员对象
     *
     * @param name  个人姓名
     * @param personId 人员表id
     */
    public void updateNameByPersonId(String name, Long personId) {
        commOrgUserService.updateNameByPersonId(name, personId);
    }

    /**
     * 根据人员表id查询公共组织人员表
     *
     * @param selectProperties 查询的属性
     * @param personId 人员表id
     */
    public DynamicObject[] queryByPersonId(final String selectProperties, final Long personId) {
        return commOrgUserService.queryByPersonId(selectProperties, personId);
    }
}
