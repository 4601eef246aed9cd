/*
 * String keys for the committee frame forms, page actions and cache entries.
 */
package kd.tdc.tdcs.common.constants;

public interface CommFrameConstants {


    String COMMORG_ORG_LIST_VIEW = "tdcs_commorgview";

    String SAVE_AND_REDIRECT = "saveandredirect";

    String COMM_FRAME_FORM_VIEW = "tdcs_commframe";

    String DONOTHING = "donothing";

    String CLEAR_SELECTED = "clearSelected";

    String CREATE_ORG_ID = "createorg.id";

    /**
     * Same text as CommOrgConstants.FRAME_JOBSCM; FRAME_JOBSCM_ID below uses camelCase instead.
     */
    String FRAME_JOBSCM = "framejobscm";

    String FRAME_JOBSCM_ID = "framejobscmId";

    /**
     * 总数
     */
    String TOTAL = "total";
}
