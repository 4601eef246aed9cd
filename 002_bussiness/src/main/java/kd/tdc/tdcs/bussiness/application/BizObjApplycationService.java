/*
 * Finds the business application linked to a business object through BizObjDomainService and
 * returns either its id or its number. The caller's default is returned when no record is found or
 * the record has no bizapp reference.
 */
package kd.tdc.tdcs.bussiness.application;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.meta.BizObjDomainService;

/**
 * <p>
 * 功能描述：元数据域应用服务
 * </P>
 */
public class BizObjApplycationService {

	/**
	 * The domain service is resolved once, when the class is initialized, and is shared by both
	 * static methods.
	 */
	private static final BizObjDomainService bizObjDomainService= ServiceFactory.getService(BizObjDomainService.class);

	public static String queryBizAppIdByBizObj(String bizObjName,String defaultBizAppId){
		DynamicObject dynamicObject = bizObjDomainService.queryBizAppByBizObj(bizObjName);
		if(dynamicObject==null){
			return defaultBizAppId;
		}
		return dynamicObject.getDynamicObject("bizapp") == null ? defaultBizAppId : dynamicObject.getDynamicObject("bizapp").getString("id");
	}

	public static String queryBizAppNumberByBizObj(String bizObjName,String defaultBizAppNum){
		DynamicObject dynamicObject = bizObjDomainService.queryBizAppByBizObj(bizObjName);
		if(dynamicObject==null){
			return defaultBizAppNum;
		}
		return dynamicObject.getDynamicObject("bizapp") == null ? defaultBizAppNum : dynamicObject.getDynamicObject("bizapp").getString("number");
	}
}
