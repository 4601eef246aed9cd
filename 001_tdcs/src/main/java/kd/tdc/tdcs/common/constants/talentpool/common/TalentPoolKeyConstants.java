/*
 * Page-level keys for talent pool forms. They include camel-case keys such as formId, pageId and
 * isFirstLoad, and panel and flex keys for pool, person and recommendation sections. Two further
 * keys are prefixed EXCEL, and five operation keys cover new entry, batch entry, new exit, batch
 * exit and terminate. Two dotted paths, person.name and talentpool.name, round out the set.
 */
package kd.tdc.tdcs.common.constants.talentpool.common;

public interface TalentPoolKeyConstants {
    String TALENT_POOL = "talentpool";
    String FORM_ID = "formId";
    String IS_FIRST_LOAD = "isFirstLoad";
    String NODE_IDS = "nodeIds";
    String POOL_INFO_FLEX = "pool_info_flex";
    String IN_POOL_INFO_SHOW = "in_pool_info_show";
    String IN_POOL_ATTACHMENT_PANEL = "attachmentpanel";
    String OUT_POOL_ATTACHMENT_PANEL = "outpoolattachmentpanel";
    String OUT_POOL_INFO_SHOW = "out_pool_info_show";
    String PERSON_INFO_FLEX = "person_info_flex";
    String RECOMMEND_INFO_FLEX = "recommend_show_flex";
    String PERSON_ID = "person_id";
    String EMPLOYEE_ID = "employee_id";
    String IS_ALL_NODE = "isAllNode";
    String EXCEL_CANNOT_OPERATE_REASON = "cannotoperatereason";
    String EXCEL_IS_OPERABLE = "isoperable";
    String OP_NEW_ENTRY = "new_entry";
    String OP_BATCH_ENTRY = "batch_entry";
    String OP_NEW_EXIT = "new_exit";
    String OP_BATCH_EXIT = "batch_exit";
    String OP_TERMINATE = "terminate";
    String STD_POSITION = "stdposition";
    /**
     * Unlike its neighbours, this is an opaque identifier rather than a readable key, so it cannot
     * be derived from a form or field name.
     */
    String EXIT_POOL_PERM_ID = "37LT8JOUT1XW";
    String PER_NAME = "person.name";
    String PERSON_NAME = "person_name";
    String TARGET_KEY = "targetKey";
    String CONFIRM = "confirm";
    String TALENT_POOL_NAME = "talentpool.name";
    String PAGE_ID = "pageId";
}
