/*
 * Keys for the committee member form: person and contact fields, the role entry and its columns,
 * membership and role date fields, and page parameter names such as selectIds, exportIds and
 * fromPage.
 */
package kd.tdc.tdcs.common.constants;

/**
 * Values are case-sensitive: NO_EMP holds noEMp, with a capital E and M, while EMP holds emp.
 * IS_EMP equals CertificationGroupConstants.ENTRY_ISEMP, and ENTRY_COMM_ROLE_NAME is a dotted key
 * under commrole.
 */
public interface CommOrgUserConstants {

    /**
     * 是否内部用户
     */
    String IS_EMP = "isemp";

    /**
     * 人员
     */
    String PERSON = "person";

    /**
     * 姓名
     */
    String NAME = "name";

    /**
     * 手机号码
     */
    String PHONE_NUM = "phonenum";

    /**
     * 电子邮箱
     */
    String EMAIL = "email";

    /**
     * 国家地区
     */
    String COUNTRY = "country";

    /**
     * 系统用户
     */
    String BOS_USER = "bosuser";

    /**
     * 委员会
     */
    String COMM = "comm";

    /**
     * 人员角色信息
     */
    String ROLE_ENTRY = "roleentry";

    /**
     * 人员角色信息行数
     */
    String ROLE_ENTRY_NUM = "roleEntryNum";

    /**
     * 委员角色
     */
    String ENTRY_COMM_ROLE = "commrole";

    /**
     * 委员角色名称
     */
    String ENTRY_COMM_ROLE_NAME = "commrole.name";

    /**
     * 角色描述
     */
    String ROLE_TEXT = "roletext";

    /**
     * 主角色
     */
    String ENTRY_IS_MAIN = "ismain";

    /**
     * 当前员工之前选择的委员关系ID
     */
    String SELECT_IDS = "selectIds";

    /**
     * 用户状态
     */
    String USER_STATUS = "userstatus";

    /**
     * 加入日期
     */
    String JOIN_DATE = "joindate";

    /**
     * 退出日期
     */
    String QUIT_DATE = "quitdate";

    /**
     * 内部员工
     */
    String EMP = "emp";

    /**
     * 外部用户
     */
    String NO_EMP = "noEMp";

    /**
     * 待导出的数据ID
     */
    String EXPORT_IDS = "exportIds";

    /**
     * 当前页面
     */
    String FROM_PAGE = "fromPage";

    /**
     * 历史异动操作
     */
    String FROM_HIS_ACTION = "fromHisAction";

    /**
     * 角色生效日期
     */
    String ROLE_EFFECT_DATE = "roleeffectdate";

    /**
     * 角色失效日期
     */
    String ROLE_EXPIRE_DATE = "roleexpiredate";
}
