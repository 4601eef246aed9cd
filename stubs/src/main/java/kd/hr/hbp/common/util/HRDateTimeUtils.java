// Stand-in for the host platform's HRDateTimeUtils.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

public class HRDateTimeUtils {
    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return parseDate(text, "yyyy-MM-dd");
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static Date truncateDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    public static Date getTrancateDateFromDate(Date date) {
        return truncateDate(date);
    }

    public static Date getNextDay(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(truncateDate(date));
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTime();
    }

    /** whether the first date's day is after the second's */
    public static boolean dayAfter(Date first, Date second) {
        return truncateDate(first).after(truncateDate(second));
    }

    /** whole units ("yyyy" years, "MM" months, else days) from start to end */
    public static long dateDiff(String unit, Date start, Date end) {
        LocalDate from = start.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate to = end.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        ChronoUnit chronoUnit = "yyyy".equals(unit) ? ChronoUnit.YEARS : "MM".equals(unit) ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
        return chronoUnit.between(from, to);
    }
}
