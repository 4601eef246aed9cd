// Stand-in for the host platform's KDDateUtils.
package kd.bos.service;

import java.util.TimeZone;

public class KDDateUtils {
    public static TimeZone getSysTimeZone() {
        return TimeZone.getDefault();
    }
}
