package kd.tdc.tdcs.common.constants.talentpool.pool;

/**
 * @desc：人才池常量类
 */
public interface TalentPoolConstants {

    /**
     * 人才池PageCache Key：isLimitPersonNum 是否设置入池人数上限
     */
    String IS_LIMIT_PERSON_NUM = "islimitpersonnum";

    /**
     * 人才池PageCache Key：personNumLimit 入池人数上限数量
     */
    String PERSON_NUM_LIMIT = "personnumlimit";

    /**
     * 人才池PageCache Key：poolType 人才池类型
     */
    String POOL_TYPE = "pooltype";

    /**
     * 人才池PageCache Key：inPoolNum 入池人数
     */
    String IN_POOL_NUM = "inpoolnum";

    /**
     * 人才池PageCache Key：createPoolDate 创建日期
     */
    String CREATE_POOL_DATE = "createpooldate";

    /**
     * 人才池PageCache Key：includeLowLevel 是否包含下级组织
     */
    String INCLUDE_LOW_LEVEL = "includelowlevel";

    /**
     * simplePickerForm界面 "人员来源组织" 字段标识
     */
    String APPLY_ADMIN_ORG = "applyadminorg";

    /**
     * 界面操作"分配"、"申请入池"、"回退到开放人才状态"时，页面传入的用户有权限的人员来源组织
     */
    String ALL_APPLY_ADMIN_ORG = "allapplyadminorg";

    /**
     * 申请汇总按钮工具栏的tabap标识
     */
    String ADVCON_TOOL_BARAP = "advcontoolbarap";

    /**
     * 申请汇总tab界面点击落在人员所在组织左树上的标识tabap
     */
    String CLICK_ADMIN_ORG = "clickadminorg";

    /**
     * 人才池PageCache Key：uses 启用状态
     */
    String USES = "uses";

    /**
     * 人才池PageCache Key：group 人才群
     */
    String GROUP = "group";
}
