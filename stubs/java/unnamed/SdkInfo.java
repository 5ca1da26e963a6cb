/*
 * Stand-in for the bundled login SDK's application identity (outside SDK).
 */
package unnamed;

public final class SdkInfo {
    public static String getAppId() {
        return SdkConfig.appName;
    }
}
