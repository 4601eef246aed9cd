/*
 * Page keys for the judges' batch confirmation dialogs, the label keys on those pages, and keys
 * for export and reason data.
 */
package kd.tdc.tdcs.common.constants;

public interface ConfirmConstants {

    //TDCS评委直接确认
    String PAGE_TDCS_BATCHCONFIRM = "tdcs_batchconfirm";

    //TDCS评委全是提意见选完全符合的情况
    String PAGE_TDCS_ALLRIGHTCONFIRM = "tdcs_allrightconfirm";

    //TDCS评委不直接判断，有选择不符合的情况出现统一原因
    String PAGE_TDCS_REASONCONFIRM = "tdcs_reasonconfirm";

    //TDCS评委全是提意见选完全不符合的情况
    String PAGE_TDCS_ALLREASONCONFIRM = "tdcs_allreasonconfirm";

    //TDCS评委有完全不符合的可以撤回可以干掉符合的不符合的还是要签选
    String PAGE_TDCS_SIGREASONCONFIRM = "tdcs_sigreasonconfirm";

    //TDCS评委有完全不符合的可以撤回可以干掉符合的不符合的还是要签选  两个环节
    String PAGE_TDCS_SIGREASON2CONFIRM = "tdcs_sigreason2confirm";

    //TDCS评委全是完全不符合的情况，什么事都干不了
    String PAGE_TDCS_ALLREASONSIGCONFIRM = "tdcs_allreasonsigconfirm";

    /**
     * A separate page key from PAGE_TDCS_ALLREASONSIGCONFIRM; its text adds a trailing 2.
     */
    String PAGE_TDCS_ALLREASONSIGCONFIRM2 = "tdcs_allreasonsigconfirm2";

    String LBL_ALLNUM = "lbl_allnum";

    /**
     * Labels come in pairs: LBL_FITNUM with LBL_FIT, and LBL_NOFITNUM with LBL_NOFIT.
     */
    String LBL_FITNUM = "lbl_fitnum";

    String LBL_FIT = "lbl_fit";

    String LBL_NOFITNUM = "lbl_nofitnum";

    String LBL_NOFIT = "lbl_nofit";

    String LBL_FINAL = "lbl_final";

    String EXCELNAME = "excelname";

    String EXPORTDATALIST = "exportdatalist";

    String HEADDATALIST = "headdatalist";

    String ISCOFIRM = "iscofirm";


    String REASON = "reason";

    String DETAILS = "details";

    /**
     * Written in camelCase as customReason, unlike the lowercase reason and details keys above.
     */
    String CUSTOM_REASON = "customReason";
}
