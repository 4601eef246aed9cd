/*
 * Entity, service and field keys for person and employment data used from this module, kept as
 * plain string constants. Values with a dot join a reference field to one of its properties, id or
 * name.
 */
package kd.tdc.tdcs.common.external;

public interface HrpiConstants{


    /**
     * App key kept next to the person and employee service interface names below.
     */
    String APP_KEY = "hrpi";

    String PERSON_SERVICE = "IHRPIPersonService";

    String EMPLOYEE_SERVICE = "IHRPIEmployeeService";

    String HRPI_PERNONTSPROP = "hrpi_pernontsprop"; //人员非时间维度属性单据标识

    String HRPI_PERSON = "hrpi_person"; //人员信息实体

    String HAOS_ADMINORGHR = "haos_adminorghr"; //行政组织

    String HRPI_DEPEMP = "hrpi_depemp";

    String HRPI_EMPJOBREL = "hrpi_empjobrel"; //任职经历主表标识

    String BOS_OPERATION_RESULT = "bos_operationresult";

    String BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";

    String BOS_OBJECTTYPE = "bos_objecttype";

    String BOS_USER = "bos_user";

    String HRPI_PERSERLEN = "hrpi_perserlen";

    /**
     * Each FIELD_ constant is a path of the form reference.property, so one reference gets one key
     * for its id and another for its name.
     */
    String FIELD_POSITION_ID = "position.id"; //岗位id

    String FIELD_POSITION_NAME = "position.name"; //岗位名称

    String FIELD_JOB_ID = "job.id"; //职位id

    String FIELD_JOB_NAME = "job.name"; //职位名称

    String FIELD_ADMINORG_ID = "adminorg.id"; //行政组织id

    String FIELD_ADMINORG_NAME = "adminorg.name"; //行政组织名称

    String FIELD_COMPANY_ID = "company.id";

    String FIELD_COMPANY_NAME = "company.name";

    String HRPI_EMPPOSORGREL = "hrpi_empposorgrel"; //任职主表

    String FIELD_EDU_NAME = "education.name";

    String BOS_ORG = "bos_org";

    String BUSINESS_STATUS = "businessstatus";

    String DATA_STATUS = "datastatus";

    String HRPI_PEREDUEXP = "hrpi_pereduexp"; //教育经历

    String IS_HIGHEST_DEGREE = "ishighestdegree";
}
