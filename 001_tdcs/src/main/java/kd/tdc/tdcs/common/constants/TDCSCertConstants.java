package kd.tdc.tdcs.common.constants;

/**
 * 资质与专业证书接口常量
 *
 */
public interface TDCSCertConstants {
    /**
     * 信息类型
     */
    String INFO_TYPE = "infoType";

    /**
     * 状态的key
     */
    String MAP_K_STATE = "STATE";

    /**
     * 状态的取值：True
     */
    String MAP_V_STATE_T = "TRUE";

    /**
     * 状态的取值：False
     */
    String MAP_V_STATE_F = "FALSE";

    /**
     * 状态的取值：禁止，forbid
     */
    String MAP_V_STATE_FORBID = "FORBID";

    /**
     * 状态的取值：正常，normal
     */
    String MAP_V_STATE_NORMAL = "NORMAL";

    /**
     * 状态的取值：错误：Fail
     */
    String MAP_V_STATE_FAIL = "FAIL";

    /**
     * 数据的key
     */
    String MAP_K_DATA = "DATA";

    /**
     * 消息的key
     */
    String MAP_K_MSG = "MSG";

    /**
     * 不存在的数据id的key
     */
    String MAP_K_NEXISTID = "NEXISTID";

    /**
     * 已存在的数据id的key
     */
    String MAP_K_EXISTID = "EXISTID";

    /**
     * 发生异常的数据id的key
     */
    String MAP_K_EXCEPTID = "EXCEPTID";

    /**
     * 数据状态->已发布
     */
    String MAP_K_REL = "RELEASED";

    /**
     * 数据状态->待发布
     */
    String MAP_K_WAITREL = "WAITRELEASE";

}
