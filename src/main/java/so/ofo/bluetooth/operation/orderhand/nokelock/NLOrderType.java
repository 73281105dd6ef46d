package so.ofo.bluetooth.operation.orderhand.nokelock;

/**
 * Two-byte command codes; the lock answers each with the second byte plus one (0602, 0502).
 */
public enum NLOrderType {
    TOKEN(0x0601),
    OPEN_LOCK(0x0501);

    private final int value;

    NLOrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
