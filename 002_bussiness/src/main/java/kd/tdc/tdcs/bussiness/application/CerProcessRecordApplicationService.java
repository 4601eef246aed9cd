/*
 * Serves certification declaration records by delegating queries to CerProcessRecordDomainService.
 * The date-ranged query turns each result row into a plain map and adds a combined endresult
 * value.
 */
package kd.tdc.tdcs.bussiness.application;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.cerprocess.CerProcessRecordDomainService;

/**
 * <p>
 * 功能描述：申报记录应用服务类
 * </p>
 */
public class CerProcessRecordApplicationService {
  /**
   * Resolved through ServiceFactory each time an instance of this class is created.
   */
  private final CerProcessRecordDomainService cerProcessRecordDomainService = ServiceFactory.getService(CerProcessRecordDomainService.class);

  public List<Map<String, Object>> queryByEmpIdOrderByMs(Long employeeId) {
    return this.cerProcessRecordDomainService.queryByEmpIdOrderByMs(employeeId);
  }

  public List<Map<String, Object>> queryCerApplyResultByEmpIdAndDate(Long employeeId, Date startSubmitDate, Date endSubmitDate) {

    // An empty list, never null, is returned when the domain query yields null or no rows.
    List<Map<String, Object>> resultList = new ArrayList<>(8);
    DynamicObject[] dynamicObjects = cerProcessRecordDomainService.
        queryCerApplyResultByEmpIdAndDate(employeeId, startSubmitDate, endSubmitDate);
    if (dynamicObjects == null || dynamicObjects.length == 0) {
      return resultList;
    }
    // 申报动态对象集合
    for (DynamicObject resutObj : dynamicObjects) {
      // Each map copies the standard, level, submit and validity fields under the same keys as the
      // source row, so callers read them by those names.
      Map<String, Object> objMap = new HashMap<>(8);
      objMap.put("cerstandid", resutObj.getLong("cerstandid"));
      objMap.put("cerstandtxt", resutObj.getString("cerstandtxt"));
      objMap.put("cerlevelid", resutObj.getLong("cerlevelid"));
      objMap.put("cerleveltxt", resutObj.getString("cerleveltxt"));
      objMap.put("submittime", resutObj.getDate("submittime"));
      objMap.put("enabledate", resutObj.getDate("enabledate"));
      objMap.put("disenabledate", resutObj.getDate("disenabledate"));
      String cerresult = resutObj.getString("cerresult");
      String appealresult = resutObj.getString("appealresult");
      objMap.put("cerresult", cerresult);
      objMap.put("appealresult", appealresult);
      // A non-empty appeal result overrides the original result. For example, cerresult X with
      // appealresult Y gives endresult Y, while cerresult X with an empty appealresult gives X.
      objMap.put("endresult", HRStringUtils.isNotEmpty(appealresult) ? appealresult : cerresult);
      resultList.add(objMap);

    }

    return resultList;
  }

}
