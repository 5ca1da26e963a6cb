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
        return device;
    }

    public final String getDevice() {
        return osVersion;
    }

    @Override
    public final String toString() {
        return "id[" + id + "], device[" + device + "], osVersion[" + osVersion + "]";
    }
}
