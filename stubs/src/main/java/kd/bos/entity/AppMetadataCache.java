// Stand-in for the host platform's AppMetadataCache: an application's id is its number here.
package kd.bos.entity;

public class AppMetadataCache {
    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber);
    }
}
