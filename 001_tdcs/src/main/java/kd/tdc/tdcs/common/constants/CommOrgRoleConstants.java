/*
 * Committee role field keys and one boxed Long id.
 */
package kd.tdc.tdcs.common.constants;

public interface CommOrgRoleConstants {

    String COMM_ORG = "commorg";

    String COMM_ORG_NAME = "commorg.name";


    String ALL = "All";


    /***
     * 角色类型值集
     */
    String ROLE_TYPE = "roletype";
    /**
     * 是否主责
     */
    String IS_PRINCIPAL = "isprincipal";

    /**
     * Boxed Long beyond the -128..127 cache, so compare it with equals, not ==.
     */
    Long MASTER_NAME_ID = 1010L;
}
