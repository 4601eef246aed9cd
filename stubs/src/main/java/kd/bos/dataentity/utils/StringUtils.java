// Stand-in for the host platform's dataentity StringUtils.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
