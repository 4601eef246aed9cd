/*
 * Keys used by the committee edit form: field names, tab and control keys, the two trees for
 * layered qualifications, cache keys, button keys and counters. Values are case-sensitive strings,
 * and several mix case, such as commorgTypeSureChange, so a lookup must use the exact text.
 */
package kd.tdc.tdcs.common.constants;

/**
 * Several values repeat other interfaces: COMM_FORM_ORG equals BasicPageKeyConstants.COMM_ORG,
 * FRAME_JOBSCM equals CommFrameConstants.FRAME_JOBSCM, BSED equals CommonConstants.BSED, and
 * MEMBER_TAB_PAGE and GROUP_TAB_PAGE equal CommOrgRelationConstants.COMM_MEMBER and
 * CERTIFICATION_GROUP.
 */
public interface CommOrgConstants {
    /**
     * 委员会编辑页面标识
     */
    String COMM_FORM_ORG = "tdcs_commorg";

    /**
     * 委员类型变更标识
     */
    String ORG_TYPE_SURE_CHANGE_FLAG = "commorgTypeSureChange";

    /**
     * 委员任职资格变更标识
     */
    String COMM_FRAM_SURE_CHANGE_FLAG = "commFrameSureChange";

    /**
     * 委员类型
     */
    String COMM_ORG_TYPE = "commorgtype";

    /**
     * 上层委员会
     */
    String PARENT_COMM = "parentcomm";

    /**
     * 上级组织
     */
    String PARENT_ADMIN_ORG = "parentadminorg";

    /**
     * 生效日期
     */
    String BSED = "bsed";

    /**
     * 成立日期
     */
    String REGISTER_DATE = "registerdate";

    /**
     * 任职资格
     */
    String COMM_FRAME = "commframe";

    /**
     * 旧的任职资格
     */
    String OLD_COMM_FRAME = "oldcommframe";


    /**
     * 缓存参数    从 任职资格map 转 兼任委员会
     */
    String TREE_LIST_MAP = "treeListMap";

    /**
     * 缓存key
     */
    String COMM_FRAME_ID_LIST_CACHE = "commFrameIdList";



    /**
     * Cache key kept alongside TREE_LIST_MAP; its text starts with allTreeNode, as does the text
     * of All_TREE_NODE_STRING below.
     */
    String ALL_TREE_NODE_MAP = "allTreeNodeMap";

    /**
     * 缓存的 该委员的 全部任职资格
     */
    String TREE_NODE_STRING = "treeNodeString";

    /**
     * The constant name mixes case as All_TREE_NODE_STRING and must be referenced with exactly
     * that spelling.
     */
    String All_TREE_NODE_STRING = "allTreeNodeString";


    /**
     * 新单据
     */
    String NEW_COMM_ORG = "neworg";

    /**
     * Same text as CommOrgRelationConstants.TABAP.
     */
    String TABAP = "tabap";

    /**
     * EDIT_TAB_PAGE and VIEW_TAB_PAGE form a pair whose texts differ only in the first word.
     */
    String EDIT_TAB_PAGE = "edittabpage";

    String VIEW_TAB_PAGE = "viewtabpage";

    /**
     * 层级任职资格-左侧树
     */
    String CSK_LEFT_TREE = "jobscmtree";

    /**
     * 层级任职资格-右侧树
     */
    String CSK_RIGHT_TREE = "jobviewtree";

    /**
     * 岗位序列
     */
    String HBJM_JOBSEQSCM = "hbjm_jobseqscm";
    /**
     * 职位族户
     */
    String HBJM_JOBFAMILYSCM = "hbjm_jobfamilyscm";

    /**
     * 职等维
     */
    String HBJM_JOBCLASSSCM = "hbjm_jobclassscm";

    /**
     * 职位级别
     */
    String HBJM_JOBCLASSHR = "hbjm_jobclasshr";

    /**
     * 职位层级
     */
    String JOB_SCM = "jobscm";

    /**
     * 岗位序列
     */
    String JOB_SEQ = "jobseq";

    /**
     * 职位族
     */
    String JOB_FAMILY = "jobfamily";

    /**
     * 职等
     */
    String JOB_CLASS = "jobclass";

    /**
     * 动态表单树--按钮标识
     */
    String BTN_ADDJOBSCM = "btn_addjobscm";
    /**
     * Pairs with BTN_ADDJOBSCM above as the remove button of the same tree.
     */
    String BTN_REMOVEJOBSCM = "btn_removejobscm";

    /**
     * 搜索框
     */
    String CSK_LEFT_SEARCH = "jobsearchap";

    /**
     * 右侧搜索框
     */
    String CSK_RIGHT_SEARCH = "viewsearchap";

    /**
     * 左侧根节点
     */
    String LEFT_TREE_CACHE = "initLeftRoot";

    /**
     * Counterpart of LEFT_TREE_CACHE, whose text is initLeftRoot rather than a name in this form.
     */
    String RIGHT_TREE_CACHE = "rightTreeCache";

    /**
     * Entry key, separate from TREE_ENTRY_ENTITY below.
     */
    String COMM_ORG_JOB_ENTRY = "jobscmentry";

    String TREE_ENTRY_ENTITY = "treeentryentity";

    String JOB = "job";

    String JOB_SCM_VIEW = "jobscmview";

    String CHANGE = "change";

    String CREATE_NEW_DATA = "CreateNewData";

    String FLEXPANELAP_RIGHT = "flexpanelap1";

    String TDCS_COMMORGUSERF7 = "tdcs_commorguserf7";

    String TDCS_COMMORGTREELIST = "tdcs_commorgtreelist";

    /**
     * CHANGE_KEY and CHANGE_VALUE form a key and value pair: option mapped to insertdata_his.
     */
    String CHANGE_KEY = "option";

    String CHANGE_VALUE = "insertdata_his";

    String CURRENT_DATA_ID = "currentDataId";

    /**
     * 管理组织
     */
    String ADMIN_ORG = "adminorg";

    /**
     * 申请组织
     */
    String BOS_ORG = "mainorg";

    /**
     * 地区
     */
    String AREA = "area";

    /**
     * Same text as CommonConstants.USE_ORG_ID, including the capital I.
     */
    String USE_ORG_ID = "useorgId";

    String PARENT = "parent";

    /**
     * 职等值
     */
    String JOB_CLASS_LEVEL = "jobclasslevel";


    /**
     * Same text as JOB_FAMILY above, so both constants name the jobfamily key.
     */
    String JOB_FAMILY_ID = "jobfamily";

    String CUSTOM_PARAM_MAP_KEY = "customParamMap";

    String CURRENT_COMM_ORG_TYPE_ID_KEY = "currentCommOrgTypeId";

    String COMM_ORG_HYPER_LINK = "commorghyperlink";

    /**
     * 旧的
     */
    String OLD_COMM_ORG_TYPE_ID = "oldCommOrgTypeId";

    /**
     * CONFIRM_CHANGE_AUDIT below holds auditconfirmchange, which is this text with audit in front.
     */
    String CONFIRM_CHANGE = "confirmchange";

    String CONFIRM_CHANGE_AUDIT = "auditconfirmchange";

    /**
     * 委员会成员总数
     */
    String COMM_ORG_TOTAL = "commorgtotal";

    /**
     * 任职资格小组总数
     */
    String CERT_GROUP_TOTAL = "certgrouptotal";

    String MANAGEMENT_MEMBER = "managementmember";

    String MANAGEMENT_GROUP = "managementgroup";


    /**
     * 层级任职资格总数
     */
    String FRAME_JOBSCM = "framejobscm";

    String STR_NULL = "";
    /**
     * 子页面总数
     */
    String TABAP_MSG = "tabapmsg";

    /**
     * 成员页签
     */
    String MEMBER_TAB_PAGE = "commmember";
    /**
     * 任职资格页签
     */
    String GROUP_TAB_PAGE = "certificationgroup";

    /**
     * 委员类型ID
     */
    String ORG_TYPE_ID = "orgTypeId";

    /**
     * 管理委员会编辑权限id
     */
    String MODIFY_PERM_ID = "4715a0df000000ac";

    String MANGER_JOBSCM_FLEX = "mangerjobscmflex";
}
