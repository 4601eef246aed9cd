/*
 * Field keys for review result records: person, employee and talent file; the activity's id,
 * number, name, review type name and finish date; the x and y dimension names; position number and
 * reviewed position; grid map tag, session id and map key.
 */
package kd.tdc.tdcs.common.constants.reviewresult;

/**
 * 盘点结果字段常量
 *
 */
public interface ReviewResultConstants {
    String FIELD_PERSON = "person" ;
    String FIELD_EMPLOYEE = "employee" ;
    String FIELD_TALENTFILE = "talentfile" ;
    String FIELD_ACTIVITYID = "activityid";
    String FIELD_ACTIVITYNUMBER = "activitynumber";
    String FIELD_ACTIVITYNAME = "activityname" ;
    String FIELD_REVIEWTYPENAME = "reviewtypename";
    String FIELD_ACTFINISHDATE = "actfinishdate" ;
    String FIELD_XDIMNAME = "xdimname" ;
    String FIELD_YDIMNAME = "ydimname" ;
    String FIELD_POSITIONNUMBER = "positionnumber" ;
    String FIELD_REVIEWPOSITION = "reviewposition" ;
    String FIELD_GRIDMAP_TAG = "gridmap_tag" ;
    String FIELD_SESSIONID = "sessionid" ;
    String FIELD_MAPKEY = "mapkey" ;
}
