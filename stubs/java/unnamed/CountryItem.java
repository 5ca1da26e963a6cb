/*
 * Stand-in for the bundled login SDK's country entry (outside SDK): one row of CountryTable.
 */
package unnamed;

public final class CountryItem {
    private final String code;
    private final String key;
    private final String displayName;
    private final String iso;
    private final String mcc;

    public CountryItem(String code, String key, String displayName, String iso, String mcc) {
        this.code = code;
        this.key = key;
        this.displayName = displayName;
        this.iso = iso;
        this.mcc = mcc;
    }

    /** The dialling code, e.g. "86". */
    public final String getCode() {
        return code;
    }

    public final String getAreaCode() {
        return code;
    }

    public final String getDisplayName() {
        return displayName;
    }

    @Override
    public final String toString() {
        return displayName;
    }
}
