/*
 * Field keys shared by committee records: business status, long number, full name, level and
 * group.
 */
package kd.tdc.tdcs.common.constants;

public interface CommFieldConstants {
    /**
     * 业务状态
     */
    String BUSINESS_STATUS = "businessstatus";

    /**
     * 长编码
     */
    String LONG_NUMBER = "longnumber";

    /**
     * 全名
     */
    String FULL_NAME = "fullname";

    /**
     * 层次
     */
    String LEVEL = "level";

    /**
     * 任职资格
     */
    String GROUP = "group";
}
