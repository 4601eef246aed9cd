/*
 * Holds the string keys that the workbench code shares: cache key prefixes, component number and
 * name, filter and scheme ids, interest and qualification parameter keys, scene and app numbers,
 * and the floating menu panel key. As interface fields, they are all implicitly public static
 * final constants.
 */
package kd.tdc.tdcs.common.workbench;

public interface KeyConstants {
    // 缓存key起始拼接部分
    String CACHE_ALL_CARD_CONFIG = "cache_allCardConfig";

    String CACHE_CARD_ID_DEL = "cache_TempDel";

    String CARD_FORM_NUM = "cardformnum";

    // 业务组件标识
    String FORM_NUM = "formNum";

    // 业务组件名称
    String FORM_NAME = "formName";

    String FILTER_IDS = "filterIds";

    String STR_SCHEME_ID = "strSchemeId";

    String QUALIFICATION = "qualification";
    String PRO_FESSIONAL = "professional";

    String MORE_LABEL = "moreLabel";

    // 个人兴趣、熟练资质、人才状态参数标识信息常量
    String FAMILIARITY_ID = "familiarityid";
    String TYPE_ID = "type_id";
    String LEVEL_ID = "level_id";

    String SCENE_ID = "sceneId";

    // 场景编码
    String SCENE_NUMBER = "sceneNumber";

    // 应用编码
    String APP_NUMBER = "appNumber";

    // 浮动菜单面板标识
    String FLOAT_MENU_PANEL_AP = "floatmenupanelap";

}
