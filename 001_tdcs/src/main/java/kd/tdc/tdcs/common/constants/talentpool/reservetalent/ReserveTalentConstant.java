/*
 * Field keys for reserve-talent records, covering the talent group and pool, entry into and exit
 * from the pool, and recommendation data. Each constant is a string key, and several come in pairs
 * where the _id form names the id of the same reference field.
 */
package kd.tdc.tdcs.common.constants.talentpool.reservetalent;

/**
 * @desc：后备人才常量类
 */
public interface ReserveTalentConstant {

    /**
     * 人才群
     */
    String GROUP = "group";

    /**
     * 人才档案
     */
    String TALENT_FILE = "talentfile";

    /**
     * 人才池
     */
    String TALENT_POOL = "talentpool";

    /**
     * 人才池 Id
     */
    String TALENT_POOL_ID = "talentpool_id";

    /**
     * 人才群负责人
     */
    String SUPERVISOR = "supervisor";

    /**
     * 入池日期
     */
    String INTO_POOL_DATE = "intopooldate";

    /**
     * 入池类型
     */
    String INTO_POOL_TYPE = "intopooltype";

    /**
     * 入池类型 Id
     */
    String INTO_POOL_TYPE_ID = "intopooltype_id";

    /**
     * 入池单据单号
     */
    String INTO_BILL_NO = "intobillno";

    /**
     * 入池原因
     */
    String INTO_POOL_REASON = "intopoolreason";

    /**
     * 出池类型
     */
    String OUT_OF_POOL_TYPE = "outofpooltype";

    /**
     * 出池类型 Id
     */
    String OUT_OF_POOL_TYPE_ID = "outofpooltype_id";

    /**
     * 出池日期
     */
    String OUT_OF_POOL_DATE = "outofpooldate";

    /**
     * 出池单据单号
     */
    String OUT_OF_BILL_NO = "outofbillno";

    /**
     * 出池原因
     */
    String OUT_OF_POOL_REASON = "outofpoolreason";

    /**
     * 人才推荐
     */
    String TALENT_RECOMMEND = "talentrecommend";

    /**
     * 入池时间
     */
    String IN_POOL_TIME = "inpooltime";

    /**
     * 入池状态
     */
    String IN_POOL_STATUS = "inpoolstatus";

    /**
     * 申请类型
     */
    String APPLY_TYPE = "applytype";

    /**
     * Dotted keys pair the recommendemp field with one of its properties, here name and below
     * number.
     */
    String RECOMMEND_EMP_NAME = "recommendemp.name";

    String RECOMMEND_EMP_NUMBER = "recommendemp.number";

    /**
     * The field key is the value, spelled currmatchdegree, not the constant's name; the _id form
     * below follows the same pattern.
     */
    String CURRMATCHEGREE = "currmatchdegree";
    String CURRMATCHEGREE_ID = "currmatchdegree_id";

    String TARGETCOMPETENCY = "targetcompetency";
    String TARGETCOMPETENCY_ID = "targetcompetency_id";

    String RECOMMEND_DATE = "recommenddate";

    String RECOMMEND_EMP = "recommendemp";

    String RECOMMEND_REASON = "recommendreason";

    String RECOMMEND_INTO_POOL = "recommendintopool";

    String RECOMMEND_SOURCE = "recommendsource";

    String RECOMMEND_ID = "recommendid";

    /**
     * Id form of the GROUP key; the plain group key is declared at the top.
     */
    String GROUP_ID = "group_id";
}
