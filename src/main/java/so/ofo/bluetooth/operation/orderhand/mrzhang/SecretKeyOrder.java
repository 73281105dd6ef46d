package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;

/**
 * Read of the session key that the lock hands out on connect; it becomes LOCK_KEY.
 */
public class SecretKeyOrder extends MrZhangBaseOrder {

    @Override
    public UUID getServiceUUID() {
        return UUIDS.MR_ZH_SECRET_KEY_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID;
    }
}
