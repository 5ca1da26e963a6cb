/*
 * Holds a device name and OS version with an optional numeric id that is exposed as text.
 */
package unnamed;

public final class DeviceInfo {
    private String device;
    private String osVersion;
    private Integer id;

    public DeviceInfo(String device, String osVersion) {
        this.device = device;
        this.osVersion = osVersion;
    }

    public final String getId() {
        // Returns null rather than the text "null" when the id is unset.
        return id == null ? null : id.toString();
    }

    public final String getDevice() {
        return device;
    }

    @Override
    public final String toString() {
        // Unset fields print as "null".
        return "id[" + id + "], device[" + device + "], osVersion[" + osVersion + "]";
    }
}
