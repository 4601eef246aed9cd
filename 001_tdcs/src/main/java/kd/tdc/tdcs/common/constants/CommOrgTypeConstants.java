package kd.tdc.tdcs.common.constants;

/**
 * 委员类型信息
 */
public interface CommOrgTypeConstants {

    /**
     * 委员类型单据编号
     */
    String COMM_ORG_TYPE_FORM_VIEW  = "tdcs_commorgtype";

    /**
     * 最小委员类型ID
     */
    String MIN_COMM_ORG_TYPE_ID = "minCommOrgTypeId";

    /**
     * 最小委员类型编码
     */
    String MIN_COMM_ORG_TYPE_NUM = "minCommOrgTypeNumber";

    /**
     * 委员类型-索引-ID map
     */
    String COMM_ORG_TYPE_INDEX_ID_MAP  = "indexIdMap";

}
