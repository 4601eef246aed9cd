/*
 * Loads job-model data from the hbjm entities for a set of job schemes: scheme-to-sequence links,
 * sequence-to-family links under a scheme, family-to-class links under a scheme, and class
 * records. Each method runs one BusinessDataServiceHelper.load with an "in" filter over the given
 * ids and returns only the listed fields, so the caller chains the results by reading ids from one
 * set and passing them to the next method.
 */
package kd.tdc.tdcs.bussiness.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @description: 查询职位 职类 职种 相关调用
 */
public class HbjmJobApplicationService {
    //方案与序列关系
    public DynamicObject[] getScmAndSeqRelation(List<Long> scmIds) {
        return BusinessDataServiceHelper.load("hbjm_jobseqscm",
                "jobscm,jobseq", new QFilter[]{new QFilter("jobscm", "in", scmIds)});
    }
    //序列与职系关系
    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds) {
        return BusinessDataServiceHelper.load("hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily", new QFilter[]{new QFilter("jobscm", "in", scmIds)});
    }
    //职系与职种关系
    public DynamicObject[] getFamilyAndClassRelation(List<Long> scmIds) {
        return BusinessDataServiceHelper.load("hbjm_jobclassscm",
                "jobscm,jobfamily,jobclass", new QFilter[]{new QFilter("jobscm", "in", scmIds)});
    }
    //职种数据
    public DynamicObject[] getClassHrData(List<Long> classIds) {
        // The given ids are matched against the jobfamily field, and only id, name, number and
        // parent are loaded for each matching record.
        return BusinessDataServiceHelper.load("hbjm_jobclasshr",
                "id,name,number,parent", new QFilter[]{new QFilter("jobfamily", "in", classIds)});
    }

}
