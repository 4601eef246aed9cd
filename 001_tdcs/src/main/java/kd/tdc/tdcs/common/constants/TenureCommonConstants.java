/*
 * Four lowercase string keys for tenure management code, shared as interface constants.
 */
package kd.tdc.tdcs.common.constants;

/**
 * 任职管理相关常量
 *
 */
public interface TenureCommonConstants {
    String APPOINT_ID = "appointid";
    String IS_PULL = "ispull";
    String IS_EXIST_APPOINT = "isexistappoint";
    String DISMISS_BILL_ID = "dismissbillid";

}
