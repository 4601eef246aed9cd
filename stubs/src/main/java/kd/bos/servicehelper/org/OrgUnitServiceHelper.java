// Stand-in for the host platform's OrgUnitServiceHelper.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {
    /** the root of the admin-org tree: the host presets it with id 100000 */
    public static long getRootOrgId() {
        return 100000L;
    }
}
