// Stand-in for the host platform's PermissionFilterUtil.
package kd.bos.entity.filter;

public class PermissionFilterUtil {
}
