/*
 * Ids of preset records as primitive longs, plus a few String and Long values. Many constants
 * share 1010, so the number alone cannot tell which record is meant. TALENT_MANAGE_VIEW_ID is a
 * boxed Long while TDC_VIEW_TYPE is text, so equals between them is false.
 */
package kd.tdc.tdcs.common.constants;

/**
 * 预制数据主键Id常量类
 */
public interface PreSetDataIdConstants
{
    //解除职责状态:我分组员
    long DISMISS_GROUP = 1472620455524432896L;

    //标准岗位序列：人才管理
    long STANDARD_JOB_SEQ_HR_MANAGE = 1010;

    //续聘
    long REAPPOINTMENT = 1472625044948646912L;

    //默认审批方案
    long DEFAULT_AUDIT_SCHEME = 1447677052990784512L;

    //集团下编制内
    long EMP_GROUP_TDC = 1050;

    //性别：未知的性别
    long UNKNOWN_GENDER = 1030;

    //学习形式：全日制
    long FULL_TIME_EDUCATION = 1010;
    //学习形式：非全日制
    long PART_TIME_EDUCATION = 1020;

    //配偶关系：夫妻
    long WIFE_SHIP = 1010;

    /**
     * Exceeds the int range, so the L suffix is required.
     */
    long OTHER_SCHOOL = 1386848073895945216L;

    //政治面貌:中国共产党
    long CHINESE_COMMUNIST_PARTY = 1010;

    //婚姻状况：已婚
    long MARRIED = 1020;

    //婚姻状况：未婚
    long UN_MARRIED = 1010;

    //劳动关系状态:有效
    long LABREL_STATUS_PRD = 1010;

    //TD管理视角
    String TDC_VIEW_TYPE = "34";

    //人才管理视图Id
    Long TALENT_MANAGE_VIEW_ID = 34L;

    //评审结果入池推荐意见
    long REVIEW_RECOMMEND_ID = 1737001619649838080L;

    //人力云字段判断"人事业务场景"字段编号
    String TALP_SCENE_NUMBER = "TALP_1010_S";

    //出池Id
    long OUT_POOL_EXIT_ID = 1758889381785133056L;
}
