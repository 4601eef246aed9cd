/*
 * Checks whether stored frame ids still fit a bill code. It loads the set of frame ids tied to the
 * bill through the application service, then compares either a cached Base64-serialized set or a
 * single id against that set. An empty cache, an empty set or a null or zero id counts as a match
 * without any lookup.
 */
package kd.tdc.tdcs.bussiness.formservice.comm;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.application.CommOrgApplicationService;
import kd.tdc.tdcs.common.util.CommonUtils;

public class CommOrgService {

    private final CommOrgApplicationService commOrgApplicationService = ServiceFactory.getService(CommOrgApplicationService.class);

    /**
     * 判断权限算法是当前单据的权限算法
     * 判断规则：
     * 1.如果缓存的组织共享范围字段为空，则直接认为是
     * 2.缓存算法记录为空，则直接认为是
     * 3.判断缓存算法与当前单据对应的可用权限算法是否一致
     * @param cacheFrameId 缓存的组织共享范围字段
     * @param bizObjName 操作的单据编码
     * @return boolean
     */
    public boolean isSameCommFrameId(String cacheFrameId, String bizObjName) {
        if(HRStringUtils.isEmpty(cacheFrameId)){
            return true;
        }

        // The cache holds a Set<Long> serialized to Base64; a set that decodes to nothing is
        // treated like a missing cache.
        Set<Long> cacheFrameIdSets = SerializationUtils.deSerializeFromBase64(cacheFrameId);
        if (HRCollUtil.isEmpty(cacheFrameIdSets)){
            return true;
        }
        Set<Long> currentFrameIdSets = getCommFrameIdSets(bizObjName);

        // Each call queries the frame ids again, with no caching here; the two sets are compared
        // by CommonUtils.isSameElement.
        return CommonUtils.isSameElement(currentFrameIdSets, cacheFrameIdSets);
    }

    /**
     * 判断当前操作的单据对应的算法是否符合
     * @param frameId 算法ID
     * @param bizObjName 操作的单据编码
     * @return 是否
     */
    public boolean canUserCommFrame(Long frameId, String bizObjName){
        // A null or zero id means no frame was chosen, so it passes for any bill.
        if(frameId == null || frameId == 0L){
            return true;
        }

        Set<Long> currentFrameIdSets = getCommFrameIdSets(bizObjName);
        return currentFrameIdSets.contains(frameId);
    }

    private Set<Long> getCommFrameIdSets(String bizObjName){
        //查询当前单据关联的权限算法
        DynamicObject[] dynamicObjects = commOrgApplicationService.queryAllCommFrame(bizObjName);
        // Ids are collected into a set, so duplicate rows collapse and order is lost.
        return Arrays.stream(dynamicObjects).map(d -> d.getLong("id")).collect(Collectors.toSet());
    }


}
