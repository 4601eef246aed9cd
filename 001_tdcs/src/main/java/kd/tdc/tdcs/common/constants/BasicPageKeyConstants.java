/*
 * Keys of the forms and entities this module refers to, grouped by the prefix of each value: bos_
 * for platform forms, tdcs_ for this module's own, and haos_, hrti_, hrpi_, portal_ and pc_ for
 * others. Values are case-sensitive text, and two constants with the same text name the same key.
 */
package kd.tdc.tdcs.common.constants;

/**
 * COMM_ORG and COMM_FRAME hold the same text as CommOrgConstants.COMM_FORM_ORG and
 * CommFrameConstants.COMM_FRAME_FORM_VIEW, so either constant of each pair reaches the same form.
 */
public interface BasicPageKeyConstants {

    /**
     * 通用列表F7
     */
    String BOS_LIST_F7 = "bos_listf7";

    /**
     * 人力通用表单相关
     */
    String ADMIN_ORG_HR_F7 = "haos_orghrf7";

    /**
     * 认证小组
     */
    String CERTIFICATION_GROUP = "tdcs_certificationgroup";

    /**
     * 分录
     */
    String CERTIFICATION_GROUP_ENTRY = "tdcs_certification_entry";

    /**
     * Distinct from CERTIFICATION_GROUP_ENTRY above: this text is tdcs_certmemberentry, not
     * tdcs_certification_entry, so the two are not interchangeable.
     */
    String TDCS_CERTMEMBERENTRY = "tdcs_certmemberentry";

    /**
     * 认证小组成员
     */
    String CERT_MEMBER = "tdcs_certmember";

    /**
     * 人员调整关系
     */
    String COMM_ORG_USER = "tdcs_commorguser";

    /**
     * 人员及角色
     */
    String COMM_ORG_USER_ENTRY = "tdcs_commorguser_entry";

    /**
     * 架构关系
     */
    String COMM_ORG_RELATION = "tdcs_commorgrelation";

    /**
     * 任职资格
     */
    String COMM_FRAME = "tdcs_commframe";

    /**
     * 委员会'
     */
    String COMM_ORG = "tdcs_commorg";

    /**
     * 停用委员会成员申请单
     */
    String COMM_USER_DISABLED = "tdcs_commuserdisabled";

    /**
     * 组织机构-BOS
     */
    String BOS_ORG = "bos_org";

    /**
     * 操作结果明细
     */
    String BOS_OPERATION_RESULT = "bos_operationresult";

    /**
     * BOS对象类型
     */
    String BOS_OBJECTTYPE = "bos_objecttype";

    /**
     * 业务应用表
     */
    String BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";

    /**
     * 协办消息
     */
    String TDCS_COORDINATIONMSG = "tdcs_coordinationmsg";


    /**
     * 协办通知
     */
    String TDCS_COORDINATIONTASK = "tdcs_coordinationtask";

    /**
     * 协办订阅者
     */
    String TDCS_COORDSUBSCRIBER = "tdcs_coordsubscriber";

    /**
     * 协办日志
     */
    String TDCS_COORDTASKLOG = "tdcs_coordtasklog";

    /**
     * 评审结果
     */
    String TDCS_REVIEWRESULT = "tdcs_reviewresult";
    /**
     * 业务表单
     */
    String FORM_META = "bos_formmeta";

    /**
     * 门户
     */
    String PORTAL_SCHEME = "portal_scheme";

    /**
     * 扩展人员卡片配置
     */
    String CARD_CUSTOM_FORM_LIST = "tdcs_card_custformlist";
    /**
     * Paired with CARD_CUSTOM_FORM_LIST above; both values begin with tdcs_card_ but differ after
     * that prefix.
     */
    String CARD_CUSTOM_CONFIG = "tdcs_card_custom_config";

    /**
     * 自定义卡片
     */
    String CUSTOM_CARD = "hrti_customcard";

    /**
     * 工作台基本信息
     */
    String WORKBENCH = "hrti_workbench";

    /**
     * Shares the scheme wording of PORTAL_SCHEME but uses a pc_ prefix, so it is a separate key.
     */
    String PC_MAIN_SCHEME_SAVE_AS = "pc_main_scheme_saveas";

    /**
     * 人员爱好信息
     */
    String PER_HOBBY = "hrpi_perhobby";

    /**
     * 人员技能关联信息
     */
    String RSM_PRO_SKL = "hrpi_rsmproskl";

    /**
     * 任职资格记录
     */
    String PER_OCPQUAL = "hrpi_perocpqual";

    /**
     * 专业技术职称记录
     */
    String PER_PRO_TITLE = "hrpi_perprotitle";

    /**
     * 专利与发明信息
     */
    String RSM_PAT_INV = "hrpi_rsmpatinv";

    /**
     * 奖惩记录
     */
    String PER_RP_RECORD = "hrpi_perrprecord";

    /**
     * 教育经历
     */
    String PER_EDU_EXP = "hrpi_pereduexp";

    /**
     * 任职经历
     */
    String EMP_JOB_REL = "hrpi_empjobrel";

    /**
     * 人才档案
     */
    String TALENT_FILE = "tdcs_talentfile";
}
