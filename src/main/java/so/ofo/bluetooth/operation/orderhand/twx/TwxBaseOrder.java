/*
 * Base for TWX orders that routes every write to the RX service and characteristic. Its isMyOrder
 * accepts any reply unless a subclass narrows it.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;

public abstract class TwxBaseOrder extends BaseOrder {

    @Override
    public UUID getServiceUUID() {
        return UUIDS.RX_SERVICE_UUID;
    }

    @Override
    public UUID getCharacterUUID() {
        return UUIDS.RX_CHAR_UUID;
    }

    @Override
    public boolean isMyOrder(UUID character, byte[] returnValue) {
        return true;
    }

}
