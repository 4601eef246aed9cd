/*
 * Page identifiers for talent pool forms and bills, split by prefix. tdcs_ marks the pool, reserve
 * talent, talent file, pool info, recommendation info and pool type pages. talp_ marks the
 * recommendation lists, the shared entry and exit base bill, and the single and batch entry and
 * exit bills. The talp prefix matches APP_NUM_TALP in TDCPermConstants.
 */
package kd.tdc.tdcs.common.constants.talentpool.common;

/**
 * 描述：后台常量类，人才池相关元数据页面
 *
 */
public interface TalentPoolMetaPageConstants {
    String RESERVE_TALENT = "tdcs_reservetalent";
    String TALENT_POOL = "tdcs_talentpool";
    String TALENT_FILE = "tdcs_talentfile";
    String MODIFY_IN_POOL_INFO = "tdcs_modifyinpoolinfo";
    String MODIFY_OUT_OF_POOL_INFO = "tdcs_modifyoutofpoolinfo";
    String PENDING_RECOMMEND = "talp_pendingrecommend";
    String TALENT_RECOMMEND = "talp_talentrecommend";
    String TALENT_POOL_PERSON_INFO = "tdcs_talentpoolpersoninfo";
    String TALENT_POOL_BASE_INFO = "tdcs_talentpoolbaseinfo";
    String IN_POOL_INFO = "tdcs_inpoolinfo";
    String OUT_POOL_INFO = "tdcs_outpoolinfo";
    String RECOMMEND_INFO = "tdcs_recommendinfo";
    String ENTRY_EXIT_POOL_BASE_BILL = "talp_entryexitpoolbase";
    String ENTRY_POOL_BILL = "talp_entrypoolbill";
    String EXIT_POOL_BILL = "talp_exitpoolbill";
    String BATCH_EXIT_BILL = "talp_batchexitpoolbill";
    String BATCH_ENTRY_BILL = "talp_batchentrypoolbill";
    String INTO_POOL_TYPE = "tdcs_intopooltype";
    String OUT_POOL_TYPE = "tdcs_outofpooltype";
    String POOL_TYPE = "tdcs_talentpooltype";
}
