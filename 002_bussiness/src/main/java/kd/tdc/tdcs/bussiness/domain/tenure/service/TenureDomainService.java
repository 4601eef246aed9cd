package kd.tdc.tdcs.bussiness.domain.tenure.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * <p> 人员任职情况表下载表：tdcs_relational </p>
 * <p> 人员离职情况表下载表：tdcs_dismissrelation </p>
 */
public class TenureDomainService {

    /** 人员任职情况表下载表：tdcs_relational */
    private static final HRBaseServiceHelper RELATIONAL_HELPER = new HRBaseServiceHelper("tdcs_relational");

    /** 人员离职情况表下载表：tdcs_dismissrelation */
    private static final HRBaseServiceHelper DISMISS_RELATION_HELPER = new HRBaseServiceHelper("tdcs_dismissrelation");

    /**
     * 人员任职情况表下载表
     * <p> 根据上述条件过滤人员任职数据 </p>
     * @param employee 任职人员。
     * @param position 自定义岗位。
     * @param positionType 岗位类型。
     * @return 任职情况记录。
     */
    public DynamicObject[] queryByEmpAndPosition(Object employee, Object position, Object positionType) {
        // All three filters are passed together, so only rows matching employee, custom position
        // and position type at once are returned.
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter positionQFilter = new QFilter("position", "=", position);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        // Unlike the dismissal queries, there is no ispull filter here. Rows already pulled are
        // returned too, and the ispull value is selected so callers can check it.
        return RELATIONAL_HELPER.query(
                "id,modifier,modifytime,empposrel,appointid,employee,position,job,standardposition,positiontype,ispull",
                new QFilter[] { empQFilter, positionQFilter, positionTypeFilter });
    }

    /**
     * 人员任职情况表下载表
     * <p> 根据上述条件过滤人员任职数据 </p>
     * @param employee 任职人员。
     * @param job 管理岗位。
     * @param positionType 岗位类型。
     * @return 任职情况记录。
     */
    public DynamicObject[] queryByEmpAndJob(Object employee, Object job, Object positionType) {
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter jobQFilter = new QFilter("job", "=", job);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        return RELATIONAL_HELPER.query(
                "id,modifier,modifytime,empposrel,appointid,employee,position,job,standardposition,positiontype,ispull",
                new QFilter[] { empQFilter, jobQFilter, positionTypeFilter });
    }

    /**
     * 人员任职情况表下载表
     * <p> 根据上述条件过滤人员任职数据 </p>
     * @param employee 任职人员。
     * @param standardPosition 标准岗位。
     * @param positionType 岗位类型。
     * @return 任职情况记录。
     */
    public DynamicObject[] queryByEmpAndStandardPosition(Object employee, Object standardPosition,
            Object positionType) {
        // Same shape as the two queries above, keyed on the standard position instead.
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter standardPositionQFilter = new QFilter("standardposition", "=", standardPosition);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        return RELATIONAL_HELPER.query(
                "id,modifier,modifytime,empposrel,appointid,employee,position,job,standardposition,positiontype,ispull",
                new QFilter[] { empQFilter, standardPositionQFilter, positionTypeFilter });
    }

    /**
     * 获取空任职记录对象
     * @return 任职记录。
     */
    public DynamicObject getRelationalEmptyDy() {
        // The empty object belongs to tdcs_relational. Fill it and pass it to saveRelational, not
        // to the dismissal save.
        return RELATIONAL_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 保存单条任职记录
     * @param dy 任职记录。
     */
    public void saveRelational(DynamicObject dy) {
        RELATIONAL_HELPER.saveOne(dy);
    }

    /**
     * 更新单条任职记录
     * @param tenure 任职记录。
     */
    public void updateRelational(DynamicObject tenure) {
        // This expects an object read from tdcs_relational, such as one from the queries above,
        // with its id set.
        RELATIONAL_HELPER.updateDataOne(tenure);
    }

    /**
     * 人员离职情况表下载表
     * <p> 根据上述条件过滤任职人员数据 </p>
     * @param employee 任职人员。
     * @param position 自定义岗位。
     * @param positionType 岗位类型。
     * @return 离职人员数据。
     */
    public DynamicObject queryDismissRelationByEmpAndPosition(Object employee, Object position, Object positionType) {
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter positionQFilter = new QFilter("position", "=", position);
        // Only dismissal rows not yet pulled are matched. Once a row's ispull is set to true,
        // these lookups no longer find it.
        QFilter isPullQFilter = new QFilter("ispull", "=", false);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        // queryOne returns a single record rather than an array. The field list carries
        // dismissbillid and variationtypeid instead of the appointid and ispull used for the
        // tenure table.
        return DISMISS_RELATION_HELPER.queryOne(
                "id,modifier,modifytime,empposrel,dismissbillid,employee,position,job,standardposition,variationtypeid,positiontype",
                new QFilter[] { empQFilter, positionQFilter, isPullQFilter, positionTypeFilter });
    }

    /**
     * 人员离职情况表下载表
     * <p> 根据上述条件过滤任职人员数据 </p>
     * @param employee 任职人员。
     * @param job 管理岗位。
     * @param positionType 岗位类型。
     * @return 离职人员数据。
     */
    public DynamicObject queryDismissRelationByEmpAndJob(Object employee, Object job, Object positionType) {
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter jobQFilter = new QFilter("job", "=", job);
        QFilter isPullQFilter = new QFilter("ispull", "=", false);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        // Same rule as the position variant: the job must match and the row must still be
        // unpulled.
        return DISMISS_RELATION_HELPER.queryOne(
                "id,modifier,modifytime,empposrel,dismissbillid,employee,position,job,standardposition,variationtypeid,positiontype",
                new QFilter[] { empQFilter, jobQFilter, isPullQFilter, positionTypeFilter });
    }

    /**
     * 人员离职情况表下载表
     * <p> 根据上述条件过滤任职人员数据 </p>
     * @param employee 任职人员。
     * @param standardPosition 标准岗位。
     * @param positionType 岗位类型。
     * @return 离职人员数据。
     */
    public DynamicObject queryDismissRelationByEmpAndStandardPosition(Object employee, Object standardPosition,
            Object positionType) {
        QFilter empQFilter = new QFilter("employee", "=", employee);
        QFilter standardPositionQFilter = new QFilter("standardposition", "=", standardPosition);
        QFilter isPullQFilter = new QFilter("ispull", "=", false);
        QFilter positionTypeFilter = new QFilter("positiontype", "=", positionType);
        // Same rule again, matched on the standard position.
        return DISMISS_RELATION_HELPER.queryOne(
                "id,modifier,modifytime,empposrel,dismissbillid,employee,position,job,standardposition,variationtypeid,positiontype",
                new QFilter[] { empQFilter, standardPositionQFilter, isPullQFilter, positionTypeFilter });
    }

    /**
     * 获取离职表的空对象。
     * @return 离职人员数据。
     */
    public DynamicObject getDismissRelationEmptyDy() {
        // The empty object belongs to tdcs_dismissrelation. Save it through saveDismissRelation.
        return DISMISS_RELATION_HELPER.generateEmptyDynamicObject();
    }

    /**
     * 保存人员离职数据
     * @param dy 离职人员。
     */
    public void saveDismissRelation(DynamicObject dy) {
        DISMISS_RELATION_HELPER.saveOne(dy);
    }

    /**
     * 更新离职人员数据。
     * @param tenure 离职人员。
     */
    public void updateDismissRelation(DynamicObject tenure) {
        DISMISS_RELATION_HELPER.updateDataOne(tenure);
    }

    /**
     * 根据任职单ID查询任职信息。
     * @param selectedProperties 选择的属性。
     * @param appointId 任职单ID。
     * @return 任职信息。
     */
    public DynamicObject queryRelationByAppointId(String selectedProperties, long appointId) {
        // Only the appointid filter is applied. The caller chooses which fields come back through
        // selectedProperties.
        QFilter appointIdQFilter = new QFilter("appointid", "=", appointId);
        return RELATIONAL_HELPER.queryOne(selectedProperties, new QFilter[] { appointIdQFilter });
    }

    /**
     * 根据离职单ID查询离职信息。
     * @param selectedProperties 选择的属性。
     * @param dismissBillId 离职单ID。
     * @return 离职信息。
     */
    public DynamicObject queryDismissRelationByDismissId(String selectedProperties, long dismissBillId) {
        // Only the dismissbillid filter is applied, with ispull ignored, so rows that were already
        // pulled are still found.
        QFilter dismissBillIdQFilter = new QFilter("dismissbillid", "=", dismissBillId);
        return DISMISS_RELATION_HELPER.queryOne(selectedProperties, new QFilter[] { dismissBillIdQFilter });
    }
}
