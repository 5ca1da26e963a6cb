/*
 * Stand-in for the bundled login SDK's loaded configuration (outside SDK): a preset identifier.
 */
package unnamed;

public final class LoadedConfig {
    private final String uuid;

    public LoadedConfig(String uuid) {
        this.uuid = uuid;
    }

    public final String getUuid() {
        return uuid;
    }
}
