/*
 * Stand-in for the bundled login SDK's stored session (outside SDK): the account name
 * (passport or mobile), its session key or token, when it was issued and its kind
 * (1 passport, 2 mobile, 3 other).
 */
package unnamed;

public final class SdkService {
    public final String account;
    public final String key;
    public final long time;
    public final int type;

    public SdkService(String account, String key, long time, int type) {
        this.account = account;
        this.key = key;
        this.time = time;
        this.type = type;
    }

    public final String getAppId() {
        return SdkInfo.getAppId();
    }

    public final String getChannel() {
        return account;
    }
}
