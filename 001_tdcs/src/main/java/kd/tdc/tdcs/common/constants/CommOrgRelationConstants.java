/*
 * Keys for the committee relation page: tab page keys, parameter names for the committee id and
 * name, a click marker and a close marker.
 */
package kd.tdc.tdcs.common.constants;

public interface CommOrgRelationConstants {

    /**
     * 任职资格小组成员
     */
    String CERTIFICATION_GROUP = "certificationgroup";

    /**
     * 委员会成员页面
     */
    String COMM_MEMBER = "commmember";


    /**
     * 委员会ID
     */
    String COMM_ORG_ID = "commOrgId";

    /**
     * 点击标识
     */
    String CLICK_ITEM = "clickItem";

    /**
     * 管理委员会页面关闭成员关系页面
     */
    String COMM_ORG_USER_CLOSE = "CommOrgUserClose";

    /**
     * 委员会名称
     */
    String COMM_ORG_NAME = "commOrgName";

    /**
     * 委员会
     */
    String COMM_ORG = "commorg";

    /**
     * 委员会基础数据
     */
    String COMM_ORG_BASE = "commorgbase";

    /**
     * Same text as CommOrgConstants.TABAP.
     */
    String TABAP = "tabap";
}
