/*
 * Bill field keys that tie a record to a talent pool, a group and a reserve talent, plus _id
 * variants of the pool and reserve talent keys.
 */
package kd.tdc.tdcs.common.constants.talentpool.common;

/**
 * 描述：后台常量类，人才池高级批量转入、转入、转出、批量转出、终止、表单属性
 *
 */
public interface TalentPoolFieldConstants {
    //业务单据字段
    String TALENT_POOL = "talentpool";
    String GROUP = "group";
    String TALENT_POOL_ID = "talentpool_id";
    String RESERVE_TALENT = "reservetalent";
    String RESERVE_TALENT_ID = "reservetalent_id";
}
