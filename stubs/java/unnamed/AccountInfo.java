/*
 * Stand-in for the bundled login SDK's account record (outside SDK): an account's guid and the
 * key its stored data is encrypted with.
 */
package unnamed;

public final class AccountInfo {
    private final String guid;
    private final String key;

    public AccountInfo(String guid, String key) {
        this.guid = guid;
        this.key = key;
    }

    public final String getGuid() {
        return guid;
    }

    public final String getKey() {
        return key;
    }
}
