/*
 * Generic keys and small string values shared across the module. DEFAULT_ORG_ID is the one value
 * not fixed at compile time: it calls OrgUnitServiceHelper.getRootOrgId() when the interface is
 * initialized. The String constants are inlined where they are used, so reading them does not
 * trigger that call.
 */
package kd.tdc.tdcs.common.constants;

import kd.bos.servicehelper.org.OrgUnitServiceHelper;

public interface CommonConstants {

    String TDC = "tdc";

    String TDCS_KEY = "tdcs";

    String ID = "id";

    String NUMBER = "number";

    String INDEX = "index";

    String NAME = "name";

    String CREATE_ORG = "createorg";

    String FBASEDATA_ID = "fbasedataid";

    String TREE_VIEW = "treeview";

    String SEMICOLON_SPLIT = ";";

    /**
     * Digits here are strings: ZERO, TEN and CURRENT_VERSION_VALUE compare with equals against
     * text, never against numbers.
     */
    String ZERO = "0";

    String COLON_SPLIT = ":";

    String NONE_STR = "";

    String PID = "pid";

    String TEN = "10";

    String IS_CURRENT_VERSION = "iscurrentversion";

    String CURRENT_VERSION_VALUE = "1";

    String DATA_STATUS = "datastatus";

    String BRLED = "brled";

    String BSLED = "bsled";

    String BSED = "bsed";

    /**
     * 操作互斥key
     */
    String MUTEX_OPER_KEY = "MUTEX_OPER_KEY";

    /**
     * 跳过编码规则
     */
    String SKIP_CHECK_FIELD_RULE = "skipCheckFieldRule";

    String SOURCE_VID = "sourcevid";

    String BO_ID = "boid";

    /**
     * The four-letter text null, not a null reference.
     */
    String NULL_STR = "null";

    /**
     * 是
     */
    String YES = "Yes";

    /**
     * 否
     */
    String NO = "No";

    /**
     * 法人组织
     */
    String COMPANY = "company";


    String USE_ORG_ID = "useorgId";


    /**
     * 任职资格小组分录字段
     */
    String CERCROUP_CTTEEPER_NAME = "ctteeper.name";

    /**
     * Dotted keys under person and ctteeper; CERCROUP_CTTEEPER_PERSON_NAME reads empnumber, not a
     * name.
     */
    String CERCROUP_PERSON_PERSON_NAME = "person.person.name";

    String CERCROUP_CTTEEPER_PERSON_NAME = "ctteeper.person.empnumber";

    String CERCROUP_PERSON_PERSON_NUMBER = "person.person.number";

    /**
     * 确定
     */
    String BTN_OK = "btnok";
    /**
     * 顶层组织
     */
    Long DEFAULT_ORG_ID  = OrgUnitServiceHelper.getRootOrgId();
    /**
     * 功能组织
     */
    String FUNCTIONAL_ORG = "34";
    /**
     * 删除分录
     */
    String DELETE_ENTRY = "deleteentry";

    /**
     * 关闭
     */
    String BTN_CLOSE = "btnclose";
}
