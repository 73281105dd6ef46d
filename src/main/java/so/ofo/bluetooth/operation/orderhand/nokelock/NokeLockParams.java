/*
 * One instance, created when the class loads, is shared by every caller of getInstance, so values
 * set for one lock stay until overwritten. Only the token can be read back, and it is null until
 * setToken runs. setToken keeps the caller's array itself, so later changes to that array show
 * here.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

/**
 * What the lock told in its token reply, kept for the orders that follow.
 */
public class NokeLockParams {
    private static final NokeLockParams sInstance = new NokeLockParams();

    private byte[] token;
    private byte chipType;
    private byte deviceType;
    private String version;

    public static NokeLockParams getInstance() {
        return sInstance;
    }

    public byte[] getToken() {
        return token;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public void setChipType(byte chipType) {
        this.chipType = chipType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
