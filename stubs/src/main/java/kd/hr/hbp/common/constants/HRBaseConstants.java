// Stand-in for the host platform's HRBaseConstants.
package kd.hr.hbp.common.constants;

public interface HRBaseConstants {
    /** the expiry instant of data that never expires: 2999-12-31 00:00 local time */
    Long MAX_LOSEEFFECTDATETIME = java.sql.Timestamp.valueOf("2999-12-31 00:00:00").getTime();
}
