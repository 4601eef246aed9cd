/*
 * Shared string constants: module names with the tdc-tdcs- prefix, common field keys, result map
 * keys and a date pattern. Interface fields are implicitly public, static and final.
 */
package kd.tdc.tdcs.common.constants;

public interface BasicCommonConstants {

    String COMMON = "tdc-tdcs-common";

    String BUSINESS = "tdc-tdcs-business";

    String FORM_PLUGIN = "tdc-tdcs-formplugin";

    String OP_PLUGIN = "tdc-tdcs-opplugin";

    String SERVICE_HELPER = "tdc-tdcs-servicehelper";

    String M_SERVICE_API = "tdc-tdcs-mservice-api";

    String M_SERVICE = "tdc-tdcs-mservice";

    String TITLE = "title";

    String ERROR_MSG = "errorMsg";

    String EN_COMMA = ",";

    String IS_CURRENT_VERSION = "iscurrentversion";

    String DATA_STATUS = "datastatus";

    /**
     * 固定 WIDGET_ID
     */
    String WIDGET_ID = "/910EZ6ZX680";

    String PERSON_NAME = "person.name";
    String PERSON_NUMBER = "person.number";
    String BASE_DATA_ID = "fbasedataid";


    String START_DATE = "startdate";

    String DATA = "data";
    String SUCCESS = "success";

    /**
     * Four-digit year, then two-digit month and day, joined by hyphens; uppercase MM is the month,
     * while lowercase mm would mean minutes.
     */
    String YYYY_MM_DD = "yyyy-MM-dd";
}
