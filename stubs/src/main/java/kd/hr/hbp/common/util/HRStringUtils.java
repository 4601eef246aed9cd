// Stand-in for the host platform's HRStringUtils.
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String arrayToString(String[] items, String separator) {
        return items == null ? "" : String.join(separator, items);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
