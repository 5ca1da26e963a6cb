package unnamed;

/**
 * Process-wide switches of the push socket layer; PushService sets debug from the build flag.
 */
public final class ConfigHolder {
    public static boolean debug = false;

    private ConfigHolder() {
    }
}
