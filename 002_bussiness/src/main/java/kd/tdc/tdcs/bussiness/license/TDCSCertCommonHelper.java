/*
 * Tracks per-pid detail rows in the tdcs_certdetail entity. Each row is keyed by license group and
 * pid and carries a shastr signature salted with the group id and the current account id. Public
 * calls resolve the group from the app and object ids, load the matching rows, recheck their
 * signatures and split the requested pids into those with a valid row, a failed row or no row.
 * Quota checks and consumption go to HRCertCommonHelper. Applying consumes quota and inserts rows
 * for new pids, verifying reports missing or failing pids, and releasing deletes rows. PersonId
 * variants translate ids through hrpi_person personindexid.
 */
package kd.tdc.tdcs.bussiness.license;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.id.IDService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.bussiness.cert.HRBizCertSignHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertPromptInfoTypeEnum;

import org.apache.commons.lang.StringUtils;

/**
 * 许可校验通用类
 *
 */
public final class TDCSCertCommonHelper {

	private static final Log logger = LogFactory.getLog(TDCSCertCommonHelper.class);
	private final static String TDCS_CERTENTITY = "tdcs_certdetail";
	/**
	 * Shared helper bound to the detail entity; every query, insert, update and delete in this
	 * class goes through it.
	 */
	private final static HRBaseServiceHelper HRTI_CERTHELPER = new HRBaseServiceHelper(TDCS_CERTENTITY);

	
	/**
	 * 授权检查-预校验
	 * @param bizAppID         业务类型（应用标识.元数据编码）
	 * @param pids             业务对象
	 * @return 授权检查结果
	 */
	public static Map<String, Object> prepareVerifyCertCount(String bizAppID, String bizObjID, List<Long> pids) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Throws KDBizException for a null or empty pid list before any lookup.
		validateParameter(bizAppID, bizObjID, pids);
		String groupId = getGroupId(bizAppID, bizObjID);
		// 查询已有明细
		DynamicObject[] certDetails = loadCertDetail(groupId, pids);
		// 校验明细签名，获取异常明细
		DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
		// Requested pids minus every pid that has a row keeps input order and duplicates; e.g.
		// [1,2,2,3] with a row for 2 gives [1,3].
		List<Long> unCertPids = getUnCertDetailDiffPids(pids, certDetails);
		// 判断是否存在可用的授权
		Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertPids.size());

		// 不存在的明细，存在的明细，异常的明细
		resultMap.put("NEXISTID", unCertPids);
		List<Long> exceptionPids = getPidByCertDetail(exceptionCertDetails);
		resultMap.put("EXCEPTID", exceptionPids);
		List<Long> existCertPids = getPidByCertDetail(certDetails);
		// EXISTID keeps pids whose rows pass the signature check; e.g. rows for 2 and 3 where 3
		// fails give EXISTID [2] and EXCEPTID [3].
		existCertPids.removeAll(exceptionPids);
		resultMap.put("EXISTID", existCertPids);

		// 拼凑结果
		resultMap.put("DATA", preVerifyCertMap);// 批量预申请结果

		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.prepareVerifyCertCount: unCertDetail={},existCertPid={},preVerifyCertMap={}",
				JSON.toJSONString(unCertPids), JSON.toJSONString(existCertPids), JSON.toJSONString(preVerifyCertMap));
		return resultMap;
	}

	/**
	 * 申请授权
	 *
	 * @param bizAppID         业务类型（应用标识.元数据编码）
	 * @param pids             业务对象PID
	 * @return 申请结果
	 */
	public static Map<String, Object> updateUsedCertCount(String bizAppID, String bizObjID, List<Long> pids) {
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateUsedCertCount-1: bizAppID = {},bizObjID = {} ,pids={}", bizAppID, bizObjID, JSON.toJSONString(pids));
		//返回结果
		Map<String, Object> resultMap = new HashMap<String, Object>();

		validateParameter(bizAppID, bizObjID, pids);
		// 申请授权时 可能会传入重复的pids,需要去除
		List<Long> pidList = pids.stream().distinct().collect(Collectors.toList());

		String groupId = getGroupId(bizAppID, bizObjID);
		DynamicObject[] certDetails = loadCertDetail(groupId, pidList);
		// 判断是否有已申请的 计算未申请的pid
		List<Long> unCertDetails = getUnCertDetailDiffPids(pidList, certDetails);
		// Every pid already has a row, so no quota is consumed; only modifytime is refreshed and
		// the result carries no DATA.
		if (unCertDetails.size() == 0) {
			// 更新已有明细的修改时间
			batchUpdateUsedCertDetails(certDetails);
			resultMap.put("STATE", "TRUE");
		} else {
			// 判断是否存在可用的授权
			Map<String, String> preVerifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID, unCertDetails.size());
			// 拒绝申请 所有的pid 均不能进行任何操作
			if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(preVerifyCertMap.get("infoType"))) {
				resultMap.put("DATA", preVerifyCertMap);
				resultMap.put("STATE", "FALSE");
			} else {
				// 申请授权
				Map<String, String> usedCertMap = HRCertCommonHelper.updateUsedCertCount(bizAppID, bizObjID, unCertDetails.size());
				// 更新原有明细
				batchUpdateUsedCertDetails(certDetails);
				// 插入未申请的明细
				batchInsertCertDetails(unCertDetails, groupId);
				// 拼凑结果
				resultMap.put("DATA", usedCertMap);// 批量申请结果
				resultMap.put("STATE", "TRUE");
			}
		}
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateUsedCertCount-2: resultMap={}", JSON.toJSONString(resultMap));
		return resultMap;
	}

	/**
	 * 授权检查
	 * 
	 * @param bizAppID
	 *            业务类型（应用标识.元数据编码）
	 * @return 授权检查结果
	 */
	public static Map<String, Object> verifyCert(String bizAppID, String bizObjID) {
		// Group-level check with no pid list; the map is only logged and returned.
		Map verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCert: bizAppID={},bizObjID={},verifyCertMap={}", bizAppID, bizObjID, JSON.toJSONString(verifyCertMap));
		return verifyCertMap;
	}

	/**
	 * 根据pid 检查授权
	 *
	 * @param bizAppID
	 *            业务类型（应用标识.元数据编码）
	 * @param bizObjID
	 *            业务对象
	 * @param pids
	 *            人员pid
	 * @return 检查结果
	 */
	public static Map<String, Object> verifyCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByPid-1: bizAppID = {},bizObjID = {} ,pids={}", bizAppID, bizObjID, JSON.toJSONString(pids));
		Map<String, Object> resultMap = new HashMap<String, Object>();
		validateParameter(bizAppID, bizObjID, pids);
		// 判断是否存在可用的授权
		Map<String, String> verifyCertMap = HRCertCommonHelper.verifyCertCount(bizAppID, bizObjID);
		// Stays NORMAL only when the check is not FORBIDDEN and every pid has a row with a
		// matching signature.
		String state = "NORMAL";
		String errorMessage = "";
		String groupId = getGroupId(bizAppID, bizObjID);
		DynamicObject[] certDetails = loadCertDetail(groupId, pids);
		// 校验明细签名，获取异常明细
		DynamicObject[] exceptionCertDetails = batchCheckSignStr(certDetails);
		List<Long> unCertDetails = getUnCertDetailDiffPids(pids, certDetails);

		// 判断是否存在可用的授权
		if (HRCertPromptInfoTypeEnum.FORBIDDEN.getName().equals(verifyCertMap.get("infoType"))) {
			state = "FORBID";
			if (exceptionCertDetails != null && exceptionCertDetails.length > 0) {
				resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
			}
			if (unCertDetails != null && unCertDetails.size() > 0) {
				resultMap.put("NEXISTID", unCertDetails);
			}
		} else {
			// E.g. pids [1,2,3] with rows for 1 and 2, and 2 failing its signature, give FAIL with
			// EXCEPTID [2] and NEXISTID [3].
			if (exceptionCertDetails != null && exceptionCertDetails.length > 0) {
				state = "FAIL";
				resultMap.put("EXCEPTID", getPidByCertDetail(exceptionCertDetails));
			}
			if (unCertDetails != null && unCertDetails.size() > 0) {
				state = "FAIL";
				resultMap.put("NEXISTID", unCertDetails);
			}
			// The message names the license group, not the persons.
			if ("FAIL".equals(state)) {
				errorMessage = String.format(ResManager.loadKDString("%s许可校验异常，请联系管理员。", "TDCSCertCommonHelper_1", "tdc-tdcs-business"), HRCertCommonHelper.getGroupName(groupId));
			}
		}
		resultMap.put("STATE", state);// 状态
		resultMap.put("DATA", verifyCertMap);// 检查结果
		resultMap.put("MSG", errorMessage);// 错误信息
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByPid-2: resultMap={}", JSON.toJSONString(resultMap));
		return resultMap;
	}

	/**
	 * 根据personId 检查授权（转换为pid后调用verifyCertByPid，返回personId）
	 *
	 * @param bizAppID
	 *            业务类型（应用标识.元数据编码）
	 * @param bizObjID
	 *            业务对象
	 * @param personIds
	 *            人员ID
	 * @return 检查结果
	 */
	public static Map<String, Object> verifyCertByPersonId(String bizAppID, String bizObjID, List<Long> personIds) {
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.verifyCertByPersonId: bizAppID = {},bizObjID = {} ,personIds={}", bizAppID, bizObjID, JSON.toJSONString(personIds));
		// personId 转为 pid  存储人员ID和PID的map personId ->pid
		Map<Long, Long> personIdPidMap = convertPidByIds(personIds);
		// 需要转换返回结果 pid->personId
		Map<Long, Long> pidPersonIdMap = new HashMap<Long, Long>(personIdPidMap.size());
		// Inverted so result pids can be mapped back. If two personIds share a pid, only the later
		// entry survives the inversion.
		for (Map.Entry<Long, Long> entry : personIdPidMap.entrySet()) {
			pidPersonIdMap.put(entry.getValue(), entry.getKey());
		}
		List<Long> pids = personIdPidMap.values().stream().collect(Collectors.toList());
		Map<String, Object> result = verifyCertByPid(bizAppID, bizObjID, pids);
		// 所有异常的人员ID
		List<Long> allPersonId = Lists.newArrayList();
		// NEXISTID and EXCEPTID are present only when non-empty, so containsKey decides the
		// translation; their pids are replaced with personIds.
		if (result.containsKey("NEXISTID")) {
			List<Long> notExistPids = (List<Long>) result.get("NEXISTID");
			List<Long> notExistPersonIds = convertPersonId(notExistPids, pidPersonIdMap);
			allPersonId.addAll(notExistPersonIds);
			result.put("NEXISTID", notExistPersonIds);
		}
		if (result.containsKey("EXCEPTID")) {
			List<Long> exceptionPids = (List<Long>) result.get("EXCEPTID");
			List<Long> exceptionPersonIds = convertPersonId(exceptionPids, pidPersonIdMap);
			allPersonId.addAll(exceptionPersonIds);
			result.put("EXCEPTID", exceptionPersonIds);
		}
		// 有异常时，提示异常信息
		if (allPersonId.size() > 0) {
			String personNames = getPersonName(allPersonId);
			String errorMessage = ResManager.loadKDString("%s许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。", "TDCSCertCommonHelper_0", "tdc-tdcs-business", personNames);
			result.put("MSG", errorMessage);
		}
		return result;
	}

	/**
	 * 释放申请 根据personId<br>
	 *
	 * @param bizAppID         业务类型（应用标识.元数据编码）
	 * @param bizObjID         业务对象
	 * @param personIds        人员ID
	 */
	public static void releaseCertByPersonId(String bizAppID, String bizObjID, List<Long> personIds) {
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.releaseCertByPersonId: bizAppID={},bizObjID={},personIds={}", bizAppID, bizObjID, JSON.toJSONString(personIds));
		// personId 转为 pid  存储人员ID和PID的map personId ->pid
		Map<Long, Long> personIdPidMap = convertPidByIds(personIds);

		// Unmatched personIds are skipped; an all-unmatched list leaves pids empty, and
		// releaseCertByPid then throws.
		List<Long> pids = personIdPidMap.values().stream().collect(Collectors.toList());
		// 释放授权
		releaseCertByPid(bizAppID, bizObjID, pids);
	}

	/**
	 * 释放申请 根据pid<br>
	 *
	 * @param bizAppID         业务类型（应用标识.元数据编码）
	 * @param bizObjID         业务对象
	 * @param pids             业务对象pid
	 */
	public static void releaseCertByPid(String bizAppID, String bizObjID, List<Long> pids) {
		validateParameter(bizAppID, bizObjID, pids);
		String groupId = getGroupId(bizAppID, bizObjID);
		// Only rows of this group for these pids are loaded; pids without a row are ignored
		// silently.
		DynamicObject[] certDetails = loadCertDetail(groupId, pids);
		// 删除查询到的明细
		releaseCertDetails(certDetails);
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.releaseCertByPid: bizAppID={},bizObjID={},pids={}", bizAppID, bizObjID, JSON.toJSONString(pids));
	}

	/**
	 * 批量获取pid，此方法相对耗时，建议调用处与循环体外使用 查询出入参人的实际pid信息
	 * 
	 * @param personIds
	 *            入参人
	 * @return pid map personId ->pid
	 */
	public static Map<Long, Long> convertPidByIds(List<Long> personIds) {
		if (personIds == null) {
			throw new KDBizException("convertPidById parameter personId is null,please check!");
		}
		// Bounds the size of the IN filter; an empty list passes both checks and yields an empty
		// map.
		if (personIds.size() > 100000) {
			throw new KDBizException("convertPidById parameter personId size > 100000,please check!");
		}
		QFilter qFilter = new QFilter("id", "in", personIds);
		// Filters only by id; personIds not found are absent from the map rather than mapped to
		// null.
		DynamicObject[] hrpiPerson = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid", new QFilter[] { qFilter });
		Map<Long, Long> pidMap = new HashMap<Long, Long>();
		if (hrpiPerson != null) {
			for (DynamicObject person : hrpiPerson) {
				Long id = person.getLong("id");
				Long personindexid = person.getLong("personindexid");
				pidMap.put(id, personindexid);
			}
		}
		return pidMap;
	}

	/**
	 * 重新生成组内明细的签名字段
	 *
	 * @param groupId 申请组ID
	 */
	public static void updateCertDetailShaStr(String groupId) {
		Map<String, String> map = HRCertCommonHelper.verifyCertCount(groupId);
		// When the group is FORBIDDEN, no row is re-signed.
		if(StringUtils.equals(map.get("infoType"), HRCertPromptInfoTypeEnum.FORBIDDEN.getName())){
			logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateCertDetailShaStr is FORBIDDEN!");
			return;
		}

		// A null pid list makes loadCertDetail return every row of the group.
		DynamicObject[] dynamicObjects = loadCertDetail(groupId, null);
		List<DynamicObject> rows = new ArrayList<>(dynamicObjects.length);
		for (DynamicObject detail : dynamicObjects){
			String pidStr = detail.getString("pid");
			// Re-signs with the current account's salt; only rows whose signature changes are
			// saved, each with a new modifytime.
			String newShaStr = generateSignStr(pidStr, groupId);
			String oldShaStr = detail.getString("shastr");
			if(!StringUtils.equals(newShaStr, oldShaStr)) {
				detail.set("shastr", newShaStr);
				detail.set("modifytime", new Date());
				rows.add(detail);

			}
		}
		if(!rows.isEmpty()) {
			HRTI_CERTHELPER.updateDatas(rows.toArray(new DynamicObject[rows.size()]));
		}
		logger.info("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.updateCertDetailShaStr count is {}", rows.size());
	}

	/**
	 * 获取姓名字符串(多个以顿号隔开)
	 *
	 * @param personIds
	 * @return
	 */
	public static String getPersonName(List<Long> personIds) {
		StringBuilder names = new StringBuilder();
		QFilter qFilter = new QFilter("id", "in", personIds);
		// Names are joined with "、" in the order the load returns them, not input order; no match
		// gives "".
		DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person", "id,name,number", qFilter.toArray());
		if (personObjs != null && personObjs.length > 0) {
			for (int i = 0; i < personObjs.length; i++) {
				names.append(personObjs[i].getString("name"));
				if (i != personObjs.length - 1) {
					names.append("、");
				}
			}
		}
		return names.toString();
	}

	/**
	 * 获取人员
	 * @param pids
	 * @return
	 *
	 *     DynamicObject 返回了4个属性 id ,personindexid ,name ,number
	 */
	public static Map<Long,DynamicObject> getPersonByPids(List<Long> pids) {
		// Keyed by personindexid.
		Map<Long,DynamicObject> result = new HashMap<>(pids.size());
		QFilter qFilter = new QFilter("personindexid", "in", pids);
		// Only current-version person rows are returned; if several share a personindexid, the
		// last one loaded wins.
		qFilter.and(new QFilter("iscurrentversion", "=","1"));
		DynamicObject[] personObjs = BusinessDataServiceHelper.load("hrpi_person", "id,personindexid,name,number", qFilter.toArray());
		if (personObjs != null && personObjs.length > 0) {
			for (DynamicObject dynamicObject : personObjs) {
				result.put(dynamicObject.getLong("personindexid"),dynamicObject);
			}
		}
		return result;
	}
	/**
	 * 提示许可校验异常信息
	 * @return
	 */
	public static String getExceptionMsg(String name) {
		String errorMessage = ResManager.loadKDString("%s许可校验异常，无法执行该操作，请联系系统管理员确认许可信息。", "TDCSCertCommonHelper_3", "tdc-tdcs-business", name);
		return errorMessage;
	}
	// ---------------------------------------------------私有方法---------------------------------------------------

	/**
	 * 参数校验
	 *
	 */
	private static void validateParameter(String bizAppID, String bizObjID, List<Long> pids) {
		// Only the pid list is checked; the app and object ids are passed on as given.
		if (null == pids || pids.size() == 0) {
			throw new KDBizException("Call parameter pids is null or empty,please check!");
		}
	}

	// 获取许可分组ID
	private static String getGroupId(String appId, String formId) {
		return HRCertCommonHelper.getGroupIdByBizObjID(appId, formId);
	}

	/**
	 * 动态生成签名字段，salt = 组ID-租户账套ID
	 *
	 * @param pidStr PID
	 * @param groupId 组ID
	 * @return
	 */
	private static String generateSignStr(String pidStr, String groupId) {
		// Needs a request context; the account id comes from it.
		RequestContext requestContext = RequestContext.get();
		String accountId = requestContext.getAccountId();
		// Both parts are strings, so MessageFormat only joins them; e.g. group "G1" and account
		// "A9" give salt "G1-A9".
		String salt = MessageFormat.format("{0}-{1}", groupId, accountId);
		// Because the account is in the salt, rows signed under one account fail checkSignStr
		// under another until updateCertDetailShaStr re-signs them.
		return HRBizCertSignHelper.getSignData(pidStr, salt);
	}


	/**
	 *
	 * 校验授权生成的shastr是否一致，获取不一致的明细集合
	 * @param certDetails 需要校验的明细
	 * @return 不一致的 DynamicObject[]
	 */
	private static DynamicObject[] batchCheckSignStr(DynamicObject[] certDetails) {
		// Null input gives null, and non-null input gives a possibly empty array; callers guard
		// with null checks or getPidByCertDetail.
		DynamicObject[] exceptionCertDetails = null;
		if (certDetails != null) {
			List<DynamicObject> exceptionCertList = new ArrayList<>(certDetails.length);
			for (DynamicObject certDetail : certDetails) {
				if (!checkSignStr(certDetail)) {
					exceptionCertList.add(certDetail);
				}
			}
			exceptionCertDetails = exceptionCertList.toArray(new DynamicObject[0]);
		}
		return exceptionCertDetails;
	}

	/**
	 * 校验明细中的shastr是否一致
	 * @param certDetail 明细
	 * @return
	 */
	private static boolean checkSignStr(DynamicObject certDetail) {
		long pid = certDetail.getLong("pid");
		String pidStr = String.valueOf(pid);
		String groupId = certDetail.getString("groupid");
		String oldShaStr = certDetail.getString("shastr");
		// The signature is recomputed from the row's own pid and groupid, not from the caller's
		// group.
		String newShaStr = generateSignStr(pidStr, groupId);
		logger.error("kd.tdc.tdcs.bussiness.license.TDCSCertCommonHelper.checkSignStr pid={}", pid);
		if (!StringUtils.equals(newShaStr, oldShaStr)) {
			return false;
		}
		return true;
	}

	/**
	 * 获取当前组下明细，不传pids 默认获取当前组的 pids 不为空，获取当前组交集pid的所有明细；
	 * 
	 * @param groupId
	 * @param pids
	 * @return
	 */
	private static DynamicObject[] loadCertDetail(String groupId, List<Long> pids) {
		String selectProperties = "id,pid,groupid,shastr,holdtime,modifytime";
		QFilter groupFilter = QFilter.of("groupid=?", groupId);
		// The group-wide load is reached when pids is null or empty; the public pid-based methods
		// reject empty lists earlier.
		if (null != pids && pids.size() > 0) {
			QFilter pidFilter = new QFilter("pid", "in", pids);
			QFilter[] qFilters = new QFilter[] { pidFilter, groupFilter };
			return HRTI_CERTHELPER.query(selectProperties, qFilters);
		} else {
			DynamicObject[] objects = HRTI_CERTHELPER.query(selectProperties, groupFilter.toArray());
			return objects;
		}
	}

	/**
	 * 批量插入新的明细
	 * 
	 * @param pids
	 * @param groupId
	 */
	private static void batchInsertCertDetails(List<Long> pids, String groupId) {
		if (null != pids && pids.size() > 0) {
			// All primary keys are fetched in one call, one per pid, indexed alongside the list.
			long[] pkIds = IDService.get().genLongIds(pids.size());
			DynamicObject[] certDetails = new DynamicObject[pids.size()];
			for (int i = 0; i < pids.size(); i++) {
				DynamicObject certDetail = HRTI_CERTHELPER.generateEmptyDynamicObject();
				Date currentDate = new Date();
				certDetail.set("id", pkIds[i]);
				certDetail.set("pid", pids.get(i));
				certDetail.set("shastr", generateSignStr(String.valueOf(pids.get(i)), groupId));
				certDetail.set("groupid", groupId);
				certDetail.set("holdtime", currentDate);
				// holdtime and modifytime start equal; later applies move only modifytime.
				certDetail.set("modifytime", currentDate);
				certDetails[i] = certDetail;
			}
			HRTI_CERTHELPER.save(certDetails);
		}
	}

	/**
	 * 批量更新已存在的明细 更新修改时间
	 * 
	 * @param certDetails
	 */
	private static void batchUpdateUsedCertDetails(DynamicObject[] certDetails) {
		if (null != certDetails && certDetails.length > 0) {
			for (DynamicObject certDetail : certDetails) {
				// Each row gets its own new Date, so times can differ slightly across the batch.
				certDetail.set("modifytime", new Date());
			}
			HRTI_CERTHELPER.updateDatas(certDetails);
		}
	}

	/**
	 * 删除传入的明细
	 * 
	 * @param certDetails
	 */
	private static void releaseCertDetails(DynamicObject[] certDetails) {
		if (null != certDetails && certDetails.length > 0) {
			// 待删除明细的主键
			List<Long> preDeleteDetailPks = Arrays.stream(certDetails).map(row -> row.getLong("id")).collect(Collectors.toList());
			HRTI_CERTHELPER.delete(preDeleteDetailPks.toArray());
		}
	}

	/**
	 * 获取未申请授权的pids
	 *
	 * @param sourcePids
	 *            原始申请的pids
	 * @param existPids
	 *            当前查询到的明细 DynamicObject[]
	 * @return 未申请授权的pids
	 */
	private static List<Long> getUnCertDetailDiffPids(List<Long> sourcePids, DynamicObject[] existPids) {
		// Works on a copy so the caller's list is untouched; removeAll drops every occurrence of a
		// pid that has a row.
		List<Long> resultPidList = new ArrayList<>(sourcePids);
		resultPidList.removeAll(getPidByCertDetail(existPids));
		return resultPidList;
	}

	// 从 DynamicObject[] 获取 List<Long>
	private static List<Long> getPidByCertDetail(DynamicObject[] certDetail) {
		if (null == certDetail) {
			// Null gives an immutable empty list; otherwise a new list of pids in row order.
			return Collections.emptyList();
		}
		return Arrays.stream(certDetail).map(row -> row.getLong("pid")).collect(Collectors.toList());
	}

	// 转换返回的personId
	private static List<Long> convertPersonId(List<Long> pids, Map<Long, Long> pidPersonIdMap) {
		// Empty or null input returns an immutable empty list; otherwise each pid maps to its
		// personId in input order.
		List<Long> list = Collections.emptyList();
		if (pids != null && pids.size() > 0) {
			list = new ArrayList<>(pids.size());
			for (Long row : pids) {
				list.add(pidPersonIdMap.get(row));
			}
		}
		return list;
	}

}
