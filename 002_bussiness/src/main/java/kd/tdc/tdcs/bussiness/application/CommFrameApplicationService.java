/*
 * Forwards lookups of an organization frame by id, and updates of a frame object, to
 * CommOrgFrameService, which is obtained from ServiceFactory when each instance is created.
 */
package kd.tdc.tdcs.bussiness.application;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.tdcs.bussiness.ServiceFactory;
import kd.tdc.tdcs.bussiness.domain.commorg.entityservice.CommOrgFrameService;

/**
 * <p>
 * 功能描述：组织架构应用服务类
 * </p>
 */
public class CommFrameApplicationService {
  private final CommOrgFrameService commOrgFrameService = ServiceFactory.getService(CommOrgFrameService.class);

  public DynamicObject[] getCommFrameById(Object id) {
     return this.commOrgFrameService.getCommFrameById(id);
  }

  public void update(DynamicObject dynamicObject) {
    this.commOrgFrameService.update(dynamicObject);
  }
}
