/*
 * Application-layer facade over the public-organization, organization-user and certification-group
 * domain services, each obtained from ServiceFactory when the instance is created. Most methods
 * forward to one domain service; the rest reshape query results into plain maps and lists, such as
 * role-to-member groupings, per-organization head counts and a person's duty records.
 * getCommOrgSize feeds updateCommOrgSize, which writes the count into the total field and saves it
 * through update. The exit flow runs commUserStatusExit, which sends each user through
 * dealHasExpireUser and setCommUserHisBo to build history-version parameters, saves them, then
 * calls the certification group service's quit; quit resolves a person's platform user and leave
 * date before delegating.
 */
package kd.tdc.tdcs.bussiness.application;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService;
import kd.tdc.tdcs.bussiness.domain.commorg.entityservice.CommOrgFrameService;
import kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgDomainService;
import kd.tdc.tdcs.bussiness.domain.commorguser.enums.CommUserStatusEnum;
import kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService;
import kd.tdc.tdcs.common.util.CommUtils;
import kd.tdc.tdcs.common.util.CommonUtils;

/**
 * 公共组织应用层
 *
 */
public class CommOrgApplicationService {
    /**
     * Key read from the map returned by getEmpentrel to find the end date of the person's last
     * employment record.
     */
    private static final String END_DATE = "enddate";
    private final CertGroupDomainService certGroupDomainService =
            ServiceFactory.getService(CertGroupDomainService.class);
    private final CommOrgUserDomainService commOrgUserDomainService =
            ServiceFactory.getService(CommOrgUserDomainService.class);
    private final CommOrgDomainService commOrgDomainService =
            ServiceFactory.getService(CommOrgDomainService.class);
    private final CommOrgFrameService commOrgFrameService =
            ServiceFactory.getService(CommOrgFrameService.class);
    private final ExternalService externalService =
            ServiceFactory.getService(ExternalService.class);
    /**
     * Static and shared by all instances; only queryCertMemberByPersonId uses it, to look up
     * organization-user ids for a person.
     */
    private static final CommUserApplicationService commUserApplicationService =
            ServiceFactory.getService(CommUserApplicationService.class);

    /**
     * 获取公共组织动态实体
     *
     * @param orgId
     * @return
     */
    public DynamicObject getCommOrgDO(Long orgId) {
        return commOrgDomainService.queryOne(orgId);
    }

    /**
     * 获取认定组信息
     *
     * @param certGroupId
     * @return
     */
    public DynamicObjectCollection getCertificationGroupMember(final Long certGroupId) {
        // A null or zero id returns an empty collection without querying, so callers can iterate
        // the result without a null check.
        if (certGroupId == null || certGroupId.equals(0L)) {
            return new DynamicObjectCollection();
        }
        DynamicObject cert = certGroupDomainService.queryOne(certGroupId);
        // When the group is found its member rows under certcentry are returned directly; a group
        // that is not found also yields an empty collection.
        if (!HRObjectUtils.isEmpty(cert)) {
            return cert.getDynamicObjectCollection("certcentry");
        }
        return new DynamicObjectCollection();
    }

    /**
     * 获取认定组根据主键
     *
     * @param certGroupId
     * @return
     */
    public DynamicObject queryOneCertificationGroup(final Long certGroupId) {
        return certGroupDomainService.queryOne(certGroupId);
    }

    /**
     * 获取公共组织测试数据层根据id
     *
     * @param pkId
     * @return
     */
    public DynamicObject queryOneCommOrg(final Long pkId) {
        return commOrgDomainService.queryOne(pkId);
    }

    /**
     * 获取父级ID对应的子级公役组织数量
     *
     * @param id
     * @return
     */
    public int getCommOrgSize(final Long id) {
        int resultCount = 0;
        DynamicObject[] commOrgObjs = commOrgDomainService.queryCommOrgObjs(id);
        if (commOrgObjs == null || commOrgObjs.length == 0) {
            return resultCount;
        }
        // Ids of every returned record, used below to test whether a parent link points inside
        // this same result set.
        Set<Long> commOrgIdSet = Arrays.stream(commOrgObjs).map(obj -> obj.getLong("id"))
                .collect(Collectors.toSet());
        // A record is counted once if it has no parent links, or if any of its parent links refers
        // to a record in this result; the break keeps a record with several matching parents from
        // being counted twice. Example: A with no parent, B with parent A and C with a parent
        // outside the set give 2.
        for (DynamicObject commOrgObj : commOrgObjs) {
            DynamicObjectCollection parentCommObjs = commOrgObj.getDynamicObjectCollection("parentcomm");
            if (HRCollUtil.isEmpty(parentCommObjs)) {
                resultCount++;
            } else {
                for (DynamicObject parentCommObj : parentCommObjs) {
                    // fbasedataid_id holds the referenced organization id of one entry in the
                    // multi-valued parentcomm field.
                    Long fbasedataid = parentCommObj.getLong("fbasedataid_id");
                    if (commOrgIdSet.contains(fbasedataid)) {
                        resultCount++;
                        break;
                    }
                }
            }
        }
        return resultCount;
    }

    /**
     * 修改公共组织数据
     *
     * @param dynamicObject
     */
    public void update(final DynamicObject dynamicObject){
        // Saves through the frame entity service; updateCommOrgSize relies on this to persist the
        // recomputed total.
        commOrgFrameService.update(dynamicObject);
    }

    /**
     * 获取认定组成员关联公共组织人员用户id
     *
     * @param certGroupId
     * @return List<Long>
     */
    public List<Long> getCertGroupUserById(final Long certGroupId) {
        // A zero id returns an empty list before any query is made.
        if (certGroupId.longValue() == 0L) {
            return new ArrayList<>();
        }
        DynamicObjectCollection members = certGroupDomainService.queryCertMember(certGroupId);
        if (members.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> result = new ArrayList<>(members.size());
        List<Long> employeeList = new ArrayList<>();
        List<Long> ctteeperList = new ArrayList<>();
        // A member with ctteeper id 0 is a plain employee and is kept by person id; any other
        // member points to an organization user and is kept by ctteeper id, and the two lists are
        // resolved to platform users differently below.
        for (DynamicObject member : members) {
            if (member.getLong("ctteeper.id") == 0L) {
                employeeList.add(member.getLong("person.id"));
            } else {
                ctteeperList.add(member.getLong("ctteeper.id"));
            }
        }
        // Organization users flagged isemp 1 are employees whose person id joins employeeList; the
        // others already carry a platform user id in bosuser and go straight into the result.
        DynamicObject[] orgUsers = commOrgUserDomainService.queryOriginalArray("isemp,person,bosuser", new QFilter[]{
                new QFilter("id", "in", ctteeperList)
        });
        for (DynamicObject orgUser : orgUsers) {
            if ("1".equals(orgUser.getString("isemp"))) {
                employeeList.add(orgUser.getLong("person"));
            } else {
                result.add(orgUser.getLong("bosuser"));
            }
        }
        // All employees are mapped to platform users in one external call; each value of the
        // returned map is itself a map whose user entry holds the platform user id.
        Map<String, List<Long>> params = new HashMap<>();
        params.put("employee", employeeList);
        Map<Long, Object> dataResult = externalService.queryBosUserBy(params);
        // With no external result, only the ids taken from non-employee organization users are
        // returned.
        if (dataResult == null) {
            return result;
        }
        for (Object values : dataResult.values()) {
            result.add((Long) ((Map) values).get("user"));
        }
        return result;
    }

    /**
     * 根据公役组织认定组id获取认定组成员角色和人员信息
     *
     * @param certGroupId 公役组织ID
     * @return 认定组成员角色和人员信息集合
     */
    public List<Map<String, Object>> getCertGroupRoleMember(final Long certGroupId) {
        List<Map<String, Object>> roleMember = new ArrayList<>();
        if (certGroupId == null || certGroupId.equals(0L)) {
            return roleMember;
        }
        DynamicObject cert = certGroupDomainService.queryOne(certGroupId);
        if (!HRObjectUtils.isEmpty(cert)) {
            DynamicObjectCollection members = cert.getDynamicObjectCollection("certcentry");
            // roleIds runs parallel to roleMember: the id at index i belongs to the map at index
            // i, which lets setRoleMember find an existing role group by position.
            List<String> roleIds = new ArrayList<>();
            for (DynamicObject member : members) {
                DynamicObjectCollection roleCollection = member.getDynamicObjectCollection("certmbrrole");
                setRoleMember(roleIds, roleMember, member, roleCollection);
            }
        }
        return roleMember;
    }

    /**
     * 设置认定组成员角色对应人员信息
     *
     * @param roleIds 角色id集合
     * @param roleMember 设置的角色信息
     * @param member 认定组成员
     * @param roleCollection 认定组成员角色
     */
    private void setRoleMember(
            List<String> roleIds,
            List<Map<String, Object>> roleMember,
            DynamicObject member,
            DynamicObjectCollection roleCollection) {
        // Each role of this member either gets the member appended to its existing user list or
        // starts a new role map holding id, name, number and a one-element user list. Example: M1
        // with roles R1 and R2 plus M2 with R1 give two maps, R1 with users M1 and M2, R2 with M1
        // alone.
        for (DynamicObject role : roleCollection) {
            int index = roleIds.indexOf(role.getString("fbasedataid.id"));
            if (index != -1) {
                Map<String, Object> roleMap = roleMember.get(index);
                // The stored user list is read back through castListMap, appended to, and put back
                // into the map at the same index.
                List<Map<String, Object>> userMaps = CommonUtils.castListMap(roleMap.get("user"), String.class);
                buildUserMap(member, userMaps);
                roleMap.put("user", userMaps);
                roleMember.set(index, roleMap);
            } else {
                Map<String, Object> map = new HashMap<>(16);
                map.put("id", role.getString("fbasedataid.id"));
                map.put("name", role.getString("fbasedataid.name"));
                map.put("number", role.getString("fbasedataid.number"));
                List<Map<String, Object>> userMaps = new ArrayList<>();
                buildUserMap(member, userMaps);
                map.put("user", userMaps);
                roleMember.add(map);
                // Recording the id at the same position as the new map keeps roleIds and
                // roleMember aligned for later lookups.
                roleIds.add(role.getString("fbasedataid.id"));
            }
        }
    }

    /**
     * 构造认定组成员对应人
     *
     * @param member 认定组
     * @param userMaps 对应人
     */
    private void buildUserMap(final DynamicObject member, final List<Map<String, Object>> userMaps) {
        // Each entry keeps source, person id and ctteeper id, so readers can tell plain employees
        // (ctteeper 0) from organization users by the same rule as getCertGroupUserById.
        Map<String, Object> user = new HashMap<>(16);
        user.put("source", member.getString("source"));
        user.put("person", member.getLong("person.id"));
        user.put("ctteeper", member.getLong("ctteeper.id"));
        userMaps.add(user);
    }

    /**
     * 查询公共组织内人员信息
     *
     * @param commOrgId 公共组织id
     * @return Map<String, List<Long>> 组织内人员 Key:组织状态，Value:组织内人员id集合
     */
    public Map<String, List<Long>> getCommOrgMember(final Long commOrgId) {
        Map<String, List<Long>> resultMap = new HashMap<>(16);
        if (commOrgId == null || commOrgId.equals(0L)) {
            return resultMap;
        }

        // Only current history versions of the organization's users are read, so older versions of
        // the same user are left out.
        QFilter commOrgIdFilter = new QFilter("comm", "=", commOrgId);
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter[] filters = {commOrgIdFilter, hisVersionFilter};
        DynamicObject[] commOrgUserObjArr = commOrgUserDomainService.query("id,isemp", filters);
        if (commOrgUserObjArr == null || commOrgUserObjArr.length == 0) {
            return resultMap;
        }

        // Users are split by isemp: 0 goes under the key noEMp and 1 under emp; any other value,
        // including null, is skipped.
        for (DynamicObject object : commOrgUserObjArr) {
            String isEmp = object.getString("isemp");
            if ("0".equals(isEmp)) {
                CommUtils.setListMap("noEMp", object.getLong("id"), resultMap);
            } else if ("1".equals(isEmp)) {
                CommUtils.setListMap("emp", object.getLong("id"), resultMap);
            }
        }
        return resultMap;
    }

    /**
     * 查询公共组织数据
     *
     * @param parentCommIdList
     * @return 动态实体数组
     */
    public DynamicObject[] queryParentCommOrgJobData(List<Long> parentCommIdList) {
        return commOrgDomainService.queryParentCommOrgJobData(parentCommIdList);
    }

    /**
     * 查询组织信息
     *
     * @param selectProperties
     * @param ids
     * @return 动态实体数组
     */
    public DynamicObject[] queryCommOrgDataByPkId(final String selectProperties, List<Long> ids) {
        return commOrgDomainService.queryCommOrgDataByPkId(selectProperties,ids);
    }

    /**
     * 查询公共组织框架数据
     *
     * @param commFrameIdSet
     * @return 动态实体数组
     */
    public DynamicObject[] queryCommFramJobData(Set<Long> commFrameIdSet) {
        return commOrgDomainService.queryCommFramJobData(commFrameIdSet);
    }

    /**
     * 查询公共组织框架列表
     *
     * @param bizObjName
     * @return 公共框架对象
     */
    public DynamicObject[] queryAllCommFrame(String bizObjName) {
        return commOrgDomainService.queryAllCommFrame(bizObjName);
    }

    /**
     * 查询根据公共组织框架id查询公共组织框架数据
     *
     * @param frameId
     * @return 公共框架对象
     */
    public DynamicObject queryOneCommFrame(Long frameId) {
        return commOrgDomainService.queryOneCommFrame(frameId);
    }

    /**
     * 查询公共框架根据条件id
     *
     * @param id
     * @return 公共框架对象数组
     */
    public DynamicObject[] getCommFrameById(Object id) {
        // Unlike the other frame queries this goes through the frame entity service and takes an
        // untyped id.
        return commOrgFrameService.getCommFrameById(id);
    }

    /**
     * 更新公共组织数量
     *
     * @param pkId
     * @param dynamicObject
     */
    public void updateCommOrgSize(Long pkId, DynamicObject dynamicObject) {
        // The passed dynamicObject is changed in place: its total is set to the count from
        // getCommOrgSize for pkId and then saved.
        int count = getCommOrgSize(pkId);
        dynamicObject.set("total", count);
        update(dynamicObject);
    }

    /**
     * 根据公共组织id获取该组织内人员数量
     *
     * @param id 公共组织id
     * @return int 组织内人员数量
     */
    public int getCommOrgUserSize(Long id) {
        return commOrgUserDomainService.getCommOrgUserSize(id);
    }

    /**
     * 根据公共组织Id,查询组织内人员数量
     *
     * @param ids 公共组织id集合
     * @return Map<Long, Integer> key:公共组织id，value:数量
     */
    public Map<Long, Integer> getCommOrgUserSizes(List<Long> ids) {
        Map<Long, Integer> resultMap = new HashMap<>(8);
        DynamicObject[] commOrgUserSizes = commOrgUserDomainService.getCommOrgUserSizes(ids);
        if (commOrgUserSizes == null || commOrgUserSizes.length == 0) {
            return resultMap;
        }
        // Each returned row is one user record; grouping by its comm id and taking each group's
        // size gives the count per organization. Organizations with no rows are absent from the
        // map rather than mapped to 0.
        Map<Long, List<DynamicObject>> map = Arrays.stream(commOrgUserSizes)
                .collect(Collectors.groupingBy(k -> k.getLong("comm")));
        for (Map.Entry<Long, List<DynamicObject>> entry : map.entrySet()) {
            resultMap.put(entry.getKey(), entry.getValue().size());
        }
        return resultMap;
    }

    /**
     * 根据人员id获取其在公共组织的履职记录
     *
     * @param personId 人员id
     * @return List<Map < String, Object>> 组织履职记录<状态，组织id，组织名称，角色集合（角色名称，生效日期，失效日期）>
     */
    public List<Map<String, Object>> getPersonCommWorkRecord(Long personId) {
        List<Map<String, Object>> allRecord = new ArrayList<>(8);

        // A null or zero person id returns an empty list without querying.
        if (personId == null || personId.longValue() == 0L) {
            return allRecord;
        }
        DynamicObject[] dynamicObjects = commOrgUserDomainService.getPersonCommWorkRecord(personId);
        for (DynamicObject recordObj : dynamicObjects) {
            Map<String, Object> recordMap = new HashMap<>(8);
            recordMap.put("userStatus", recordObj.getString("userstatus"));
            // commId and commName are only added when the record references an organization, so
            // callers must allow these keys to be missing.
            if (recordObj.getDynamicObject("comm") != null) {
                String commId = recordObj.getDynamicObject("comm").getString("id");
                String commName = recordObj.getDynamicObject("comm").getString("name");
                recordMap.put("commId", commId);
                recordMap.put("commName", commName);
            }
            DynamicObjectCollection roleObjList = recordObj.getDynamicObjectCollection("roleentry");
            List<Map<String, Object>> roleMapList = new ArrayList<>(4);
            // Each role entry becomes a map of role name and its effective and expiry dates,
            // collected under roleEntry in record order.
            for (DynamicObject roleObj : roleObjList) {
                Map<String, Object> roleMap = new HashMap<>(4);
                String roleName = roleObj.getDynamicObject("commrole").getString("name");
                Date effDate = roleObj.getDate("roleeffectdate");
                Date expireDate = roleObj.getDate("roleexpiredate");
                roleMap.put("roleName", roleName);
                roleMap.put("effectDate", effDate);
                roleMap.put("expireDate", expireDate);
                roleMapList.add(roleMap);
            }
            recordMap.put("roleEntry", roleMapList);
            allRecord.add(recordMap);
        }

        return allRecord;
    }

    /**
     * 获取需生效的公共组织用户
     *
     * @param effectDate 当前日期
     * @return 公共组织用户数组
     */
    public DynamicObject[] getNeedEffectCommUser(final Date effectDate) {
        return commOrgUserDomainService.getNeedEffectCommUser(effectDate);
    }

    /**
     * 获取需离任的用户对象集合
     *
     * @param expireDate
     * @return 公共组织用户数组
     */
    public DynamicObject[] getNeedExpireCommUser(final Date expireDate) {
        return commOrgUserDomainService.getNeedExpireCommUser(expireDate);
    }

    /**
     * 状态为生效->待离任 新生成历史版本数据
     *
     * @param currentDate
     * @param commUsers
     */
    public void commUserStatusExit(Date currentDate, DynamicObject[] commUsers) {
        // dealHasExpireUser decides per user whether it exits now and fills both lists in step;
        // when no user qualifies nothing is saved and the certification group service is not
        // called.
        List<DynamicObject> needExpireCommUserList = new ArrayList<>(commUsers.length);
        List<HisVersionParamBo> hisVersionParamList = new ArrayList<>(commUsers.length);

        for (DynamicObject needExpireCommUser : commUsers) {
            dealHasExpireUser(needExpireCommUser,currentDate, needExpireCommUserList, hisVersionParamList);
        }
        if (CollectionUtils.isEmpty(hisVersionParamList)) {
            return;
        }

        // Groups the boid of each exiting user by organization id, in the shape the certification
        // group service's quit takes.
        Map<Long, List<Long>> certmemberMap = new HashMap<>(commUsers.length);
        for (DynamicObject needExpireCommUser : needExpireCommUserList) {
            Long commId = needExpireCommUser.getDynamicObject("comm").getLong("id");
            Long certMemberId = needExpireCommUser.getLong("boid");
            if (certmemberMap.get(commId) == null) {
                certmemberMap.put(commId, Lists.newArrayList(certMemberId));
            } else {
                certmemberMap.get(commId).add(certMemberId);
            }
        }

        // History versions are saved first, then the grouped ids go to the certification group
        // service.
        commOrgUserDomainService.saveComUserHisVersion(hisVersionParamList, "tdcs_commorguser");
        certGroupDomainService.quit(certmemberMap);
    }

    /**
     * 处理已经离任的人员数据
     *
     * @param userObj
     * @param currentDate
     * @param commMembers
     * @param hisVersionParamList
     */
    private void dealHasExpireUser(DynamicObject userObj,
                                   Date currentDate,
                                   List<DynamicObject> commMembers,
                                   List<HisVersionParamBo> hisVersionParamList) {
        Date quitDate = userObj.getDate("quitdate");
        DynamicObjectCollection roleCollection = userObj.getDynamicObjectCollection("roleentry");

        // Case one, a quit date on or before currentDate: the user exits with that date, and every
        // role still active (no expiry, or expiry after currentDate) gets the quit date as its
        // expiry, while roles already expired keep their own date.
        if (quitDate != null && quitDate.compareTo(currentDate) <= 0) {
            hisVersionParamList.add(setCommUserHisBo(userObj, currentDate, quitDate));
            for (DynamicObject roleObj : roleCollection) {
                Date roleExpireDate = roleObj.getDate("roleexpiredate");
                // 1、原有角色是离任/待离任(比当前时间要小)直接保持不变 2、原有角色中没有待离任角色
                if ((roleExpireDate != null &&
                        roleExpireDate.compareTo(currentDate) <= 0)) {
                    continue;
                }
                roleObj.set("roleexpiredate", quitDate);
            }
            commMembers.add(userObj);
            return;
        }

        // Case two, no due quit date: roles with an expiry are sorted ascending so the last one
        // holds the latest expiry.
        List<DynamicObject> sortedRoleObjs = roleCollection.stream().filter(r -> r.getDate("roleexpiredate") != null)
                .sorted(Comparator.comparing(r -> r.getDate("roleexpiredate"))).collect(Collectors.toList());
        if(sortedRoleObjs.size()>0){
            Date maxExpireDate = sortedRoleObjs.get(sortedRoleObjs.size() - 1).getDate("roleexpiredate");
            // 所有角色都是待离任 且存在小于当前日期的数据，修改为离任数据
            if (sortedRoleObjs.size() == roleCollection.size() &&
                    maxExpireDate.compareTo(currentDate) <= 0) {
                hisVersionParamList.add(setCommUserHisBo(userObj, currentDate, maxExpireDate));
                commMembers.add(userObj);
            }
        }
    }

    /**
     * 设置参数
     *
     * @param userObj
     * @param currentDate
     * @param quitDate
     * @return
     */
    public HisVersionParamBo setCommUserHisBo(DynamicObject userObj, Date currentDate, Date quitDate) {
        HisVersionParamBo bo = new HisVersionParamBo();

        // userObj is changed in place: marked exited with the given quit date, given the temporary
        // history data status, and stamped with currentDate in brled and modify time and with the
        // current request user as modifier.
        userObj.set("userstatus", CommUserStatusEnum.EXIT.getNumber());
        userObj.set("quitdate", quitDate);
        userObj.set("datastatus", EnumHisDataVersionStatus.TEMP.getStatus());
        userObj.set("brled", currentDate);
        userObj.set("modifytime", currentDate);
        userObj.set("modifier", RequestContext.get().getCurrUserId());

        // The returned parameter wraps that same changed object as the single history row for the
        // tdcs_commorguser entity.
        bo.setEntityNumber("tdcs_commorguser");
        bo.setHisDyns(new DynamicObject[]{userObj});
        return bo;
    }

    /**
     * 调动离任，修改公共组织用户状态，以及对应的认定组成员
     *
     * @param employeeId 人员实体ID
     * @return List<Long> 需要离任的公共组织一般成员BoId
     */
    public List<Long> quit(Long employeeId) {
        // Looks up the employee's platform user through the external service; bosUserId stays 0
        // when the lookup is empty or has no entry for this employee.
        Map<String, List<Long>> idMaps = new HashMap<>(8);
        List<Long> idList = Lists.newArrayList(employeeId);
        idMaps.put("employee",idList);
        Map<Long, Object> bosUserMap = externalService.queryBosUserBy(idMaps);
        Long bosUserId = 0L;
        if(!CollectionUtils.isEmpty(bosUserMap)){
            Map empMap = (Map) bosUserMap.get(employeeId);
            if(!CollectionUtils.isEmpty(empMap)){
                bosUserId = (Long) empMap.get("user");
            }
        }

        //人员最后一条任职经历的离任日期
        Map<String, Object> empentrel = externalService.getEmpentrel(employeeId);
        // The leave date defaults to now and is replaced by the end date of the last employment
        // record when the external service supplies one.
        Date quitDate = new Date();
        if (empentrel != null && empentrel.get(END_DATE) != null) {
            quitDate = (Date) empentrel.get(END_DATE);
        }
        return commOrgUserDomainService.quit(employeeId, bosUserId,quitDate);
    }

    /**
     * 根据人员id 获取公共组织认定组成员
     *
     * @param selectProperties 查询列
     * @param personId 查询参数
     */
    public DynamicObject[] queryCertMemberByPersonId(final String selectProperties, final Long personId) {
        // Resolves the person's organization-user ids first, then finds certification-group
        // members whose ctteeper is one of those ids.
        DynamicObject[] commOrgUserArr = commUserApplicationService.queryByPersonId("id", personId);
        List<Long> commOrgUserIds = Arrays.stream(commOrgUserArr).map(p -> p.getLong("id")).collect(Collectors.toList());
        return certGroupDomainService.queryByCtteeperId(selectProperties, commOrgUserIds);
    }

    /**
     * 查询公共组织认定组
     *
     * @param selectProperties 查询属性
     * @param filters 过滤条件
     * @return
     */
    public DynamicObject[] queryCerGroupByAnyFilter(final String selectProperties, List<QFilter> filters) {
        return certGroupDomainService.queryCerGroupByAnyFilter(selectProperties, filters);
    }
}
