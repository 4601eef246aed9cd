/*
 * Resolves service objects by a short name, using a static map from simple class names to
 * implementation class names that is filled once when the class loads. Each lookup passes the
 * mapped class name to TypesContainer.getOrRegisterSingletonInstance, which creates or returns the
 * registered instance. getService(Class) keys the lookup by the class's simple name, so a
 * requested type only resolves if its simple name matches a map key. getServiceNoNeedRegister
 * skips the map and uses the class's full name directly. An unknown name raises a RuntimeException
 * with a localized message.
 */
package kd.tdc.tdcs.bussiness;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * <p>
 * TDC模块服务工厂
 * </P>
 */
public class ServiceFactory {

	/**
	 * Keys are the simple names callers look up, and values are the fully qualified classes that
	 * get instantiated. The map is only written in the static block below, so the set of
	 * resolvable names is fixed after class initialization; putting the same key twice would
	 * silently replace the earlier class.
	 */
	private static final Map<String, String> SERVICE_MAP = new HashMap<>(16);

	static {
		// 公共
		SERVICE_MAP.put("BosLogService", "kd.tdc.tdcs.bussiness.application.external.BosLogService");
		// Most keys equal the simple name of the class they map to, which is what lets
		// getService(Class) resolve a type by its own simple name.
		SERVICE_MAP.put("ExternalService", "kd.tdc.tdcs.bussiness.application.external.ExternalService");
		SERVICE_MAP.put("CommOrgApplicationService",
				"kd.tdc.tdcs.bussiness.application.CommOrgApplicationService");
		SERVICE_MAP.put("HbjmJobApplicationService",
				"kd.tdc.tdcs.bussiness.application.external.HbjmJobApplicationService");
		// 自身
		SERVICE_MAP.put("CommOrgFrameApplicationService",
				"kd.tdc.tdcs.bussiness.application.CommOrgFrameApplicationService");
		SERVICE_MAP.put("TenureApplicationService", "kd.tdc.tdcs.bussiness.application.TenureApplicationService");
		SERVICE_MAP.put("CertGroupApplicationService",
				"kd.tdc.tdcs.bussiness.application.CertGroupApplicationService");
		SERVICE_MAP.put("CerProcessRecordApplicationService",
				"kd.tdc.tdcs.bussiness.application.CerProcessRecordApplicationService");
		SERVICE_MAP.put("CommUserApplicationService",
				"kd.tdc.tdcs.bussiness.application.CommUserApplicationService");
		// commframe
		SERVICE_MAP.put("CommFrameApplicationService",
				"kd.tdc.tdcs.bussiness.application.CommFrameApplicationService");
		// talentFile
		SERVICE_MAP.put("TalentFileApplicationService",
				"kd.tdc.tdcs.bussiness.application.TalentFileApplicationService");
		// jobgradeAssess
		SERVICE_MAP.put("JobGradeAssessApplicationService",
				"kd.tdc.tdcs.bussiness.application.JobGradeAssessApplicationService");
		// talentPool
		SERVICE_MAP.put("TalentPoolApplicationService","kd.tdc.tdcs.bussiness.application.TalentPoolApplicationService");
		//ReviewResult
		SERVICE_MAP.put("ReviewResultApplicationService", "kd.tdc.tdcs.bussiness.application.ReviewResultApplicationService");
		// meta
		SERVICE_MAP.put("BizObjApplycationService", "kd.tdc.tdcs.bussiness.application.BizObjApplycationService");
		// pip-service
		SERVICE_MAP.put("ICommOrgUserService",
				"kd.tdc.tdcs.bussiness.service.domain.service.impl.CommOrgUserServiceImpl");
		// commOrg
		SERVICE_MAP.put("CommOrgDomainService",
				"kd.tdc.tdcs.bussiness.domain.commorg.service.CommOrgDomainService");
		SERVICE_MAP.put("CommOrgUserDomainService",
				"kd.tdc.tdcs.bussiness.domain.commorguser.service.CommOrgUserDomainService");
		SERVICE_MAP.put("CertGroupDomainService",
				"kd.tdc.tdcs.bussiness.domain.certgroup.service.CertGroupDomainService");
		SERVICE_MAP.put("CommOrgJobService",
				"kd.tdc.tdcs.bussiness.domain.commorg.entityservice.CommOrgJobService");
		SERVICE_MAP.put("TenureDomainService",
				"kd.tdc.tdcs.bussiness.domain.tenure.service.TenureDomainService");
		SERVICE_MAP.put("OutRepRecordDomainService",
				"kd.tdc.tdcs.bussiness.domain.tenure.service.OutRepRecordDomainService");
		SERVICE_MAP.put("CerProcessRecordDomainService",
				"kd.tdc.tdcs.bussiness.domain.cerprocess.CerProcessRecordDomainService");
		// coordination
		SERVICE_MAP.put("CoordinationMsgDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationMsgDomainService");
		SERVICE_MAP.put("CoordinationTaskDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationTaskDomainService");
		SERVICE_MAP.put("CoordSubscriberDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordSubscriberDomainService");
		SERVICE_MAP.put("CoordTaskLogDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordTaskLogDomainService");
		SERVICE_MAP.put("CoordinationValidatorDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordinationValidatorDomainService");
		SERVICE_MAP.put("CoordPublisherDomainService",
				"kd.tdc.tdcs.bussiness.domain.coordination.service.CoordPublisherDomainService");
		SERVICE_MAP.put("CoordinationApplicationService",
				"kd.tdc.tdcs.bussiness.application.CoordinationApplicationService");
		//talentFile
		SERVICE_MAP.put("TalentFileDomainService", "kd.tdc.tdcs.bussiness.domain.talentfile.TalentFileDomainService");
		//ReviewResult
		SERVICE_MAP.put("ReviewResultDomainService", "kd.tdc.tdcs.bussiness.domain.reviewresult.ReviewResultDomainService");
		// external
		SERVICE_MAP.put("HrpiService", "kd.tdc.tdcs.bussiness.application.external.HrpiService");
		SERVICE_MAP.put("HaosService", "kd.tdc.tdcs.bussiness.application.external.HaosService");

		//reserveTalent
		SERVICE_MAP.put("ReserveTalentDomainService","kd.tdc.tdcs.bussiness.domain.talentpool.reservetalent.ReserveTalentDomainService");

		//talentPool
		SERVICE_MAP.put("TalentPoolDomainService","kd.tdc.tdcs.bussiness.domain.talentpool.pool.TalentPoolDomainService");

		//JobGrade
		SERVICE_MAP.put("JobGradeDomainService","kd.tdc.tdcs.bussiness.domain.jobgrade.JobGradeDomainService");

		// commorgframe
		SERVICE_MAP.put("CommOrgFrameService", "kd.tdc.tdcs.bussiness.domain.commorg.entityservice.CommOrgFrameService");

		// meta
		SERVICE_MAP.put("BizObjDomainService", "kd.tdc.tdcs.bussiness.domain.meta.BizObjDomainService");

		// Here the key is an interface-style name while the value is an implementation class, so a
		// class with simple name ILogService resolves to an instance of LogServiceImpl.
		SERVICE_MAP.put("ILogService", "kd.bos.log.service.LogServiceImpl");

		// formService
		SERVICE_MAP.put("FormCommonService", "kd.tdc.tdcs.bussiness.formservice.FormCommonService");
		SERVICE_MAP.put("CommOrgService", "kd.tdc.tdcs.bussiness.formservice.comm.CommOrgService");
	}

	/**
	 * Only getSimpleName is used, so two classes with the same simple name in different packages
	 * resolve to the same entry. The cast is unchecked: if the mapped class is not a T, the
	 * ClassCastException appears at the caller's assignment, not here. Example:
	 * CertGroupDomainService.class gives key "CertGroupDomainService", which maps to the
	 * certgroup.service implementation.
	 */
	public static <T> T getService(Class<T> clazz) {
		return (T) getService(clazz.getSimpleName());
	}

	/***
	 * 无需在服务映射中注册，直接按类全名获取单例
	 */
	public static <T> T getServiceNoNeedRegister(Class<T> clazz) {
		// The full class name goes to TypesContainer just as a mapped name would, so for a
		// registered class both paths request the same class name.
		return (T) TypesContainer.getOrRegisterSingletonInstance(clazz.getName());
	}

	public static Object getService(String serviceName) {
		// A missing key yields null from the map, which is turned into an exception below rather
		// than passed on to TypesContainer.
		String className = SERVICE_MAP.get(serviceName);
		if (className == null) {
			// The message text is loaded under key ServiceFactory_0 from the tdc-tdcs-business
			// resources, and %s is filled with the requested name; Locale.ROOT keeps the
			// formatting independent of the default locale.
			throw new RuntimeException(String.format(Locale.ROOT,
					ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "tdc-tdcs-business"), serviceName));
		}
		return TypesContainer.getOrRegisterSingletonInstance(className);
	}
}
