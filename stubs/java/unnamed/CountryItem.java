/*
 * Stand-in for the bundled login SDK's country entry (outside SDK): one row of CountryTable.
 */
package unnamed;

public final class CountryItem {
    private final String code;
    private final String displayName;

    public CountryItem(String code, String key, String displayName, String iso, String mcc) {
        this.code = code;
        this.displayName = displayName;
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
}
