/*
 * Field and entry keys for the certification group form, plus COPY_FIELDS, an array that lists
 * person, membername and membernumber in that order.
 */
package kd.tdc.tdcs.common.constants;

/**
 * GROUP has the same text as CommFieldConstants.GROUP, and TOTAL the same as
 * CommFrameConstants.TOTAL.
 */
public interface CertificationGroupConstants {

    /**
     * 认证流程-认证小组操作
     */
    String GROUP = "group";

    String TEAM_TYPE = "teamtype";

    String COMM_ORG = "commorg";

    String CERTC_ENTRY = "certcentry";

    /**
     * 人员
     */
    String ENTRY_PERSON = "person";
    //人员关联人员
    String ENTRY_PERSON_PERSON = "person.person.id";

    /**
     * 评委
     */
    String ENTRY_CTTEEPER = "ctteeper";

    /**
     * 成员姓名
     */
    String ENTRY_MEMBERNAME = "membername";

    /**
     * 成员工号
     */
    String ENTRY_MEMBERNUMBER = "membernumber";

    /**
     * 来源
     */
    String ENTRY_SOURCE = "source";

    /**
     * 备注
     */
    String ENTRY_REMARK = "remark";

    /**
     * 成员角色（基础资料-成员角色，下拉菜单）
     */
    String ENTRY_CERTMBRROLE = "certmbrrole";

    /**
     * 序号
     */
    String ENTRY_INDEX = "index";

    /**
     * Same text as CommonConstants.BO_ID, so either constant names the boid field.
     */
    String FILED_ENTRY_CER_GROUP = "boid";

    /**
     * Same text as CommOrgUserConstants.IS_EMP.
     */
    String ENTRY_ISEMP = "isemp";


    /**
     * 总数
     */
    String TOTAL = "total";


    /**
     * 在人员及角色复制字段的时候使用
     */
    String[] COPY_FIELDS = new String[]{CertificationGroupConstants.ENTRY_PERSON,
            CertificationGroupConstants.ENTRY_MEMBERNAME, CertificationGroupConstants.ENTRY_MEMBERNUMBER};

}
