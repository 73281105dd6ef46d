package so.ofo.bluetooth.operation.ble;

/**
 * One lock seen by a scan round; ScanBLELock hands a MAC-keyed map of these on as JSON, so the field
 * names are the JSON keys.
 */
public class LockDevice {
    private String rssi;
    private String name;
    private String mac;
    /**
     * Protocol version read from the name or the advertisement ("1.0" to "4.0"); null when the
     * scan does not filter.
     */
    private String version;
    private int type;
    private String scanRecord;

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setScanRecord(String scanRecord) {
        this.scanRecord = scanRecord;
    }
}
