// Stand-in for the host platform.
package kd.bos.entity;

import java.util.Arrays;

public class AppMetadataCache {

    /**
     * Reads deployment from the comma-separated deployed.apps system property instead of platform
     * app metadata.
     */
    public static AppInfo getAppInfo(String appId) {
        boolean deployed = Arrays.asList(System.getProperty("deployed.apps", "").split(",")).contains(appId);
        return deployed ? new AppInfo() : null;
    }
}
