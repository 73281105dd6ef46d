/*
 * Picks the order handler class for a lock version string, after normalizing the string with
 * BLEVersion.convertVersion.
 */
package so.ofo.bluetooth.operation.orderhand;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.operation.orderhand.mrzhang.MrZhangOrderHandler;
import so.ofo.bluetooth.operation.orderhand.nokelock.NokeLockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.safelock.SafelockOrderHandler;
import so.ofo.bluetooth.operation.orderhand.standard.StandardOrderHandler;
import so.ofo.bluetooth.operation.orderhand.twx.TwxOrderHandler;

public class BLELockHandlerFactory {
    public BaseOrderHandler createOrderHandler(String version) {
        BaseOrderHandler baseOrderHandler = null;
        // convertVersion must not return null here, because switching on a null String throws
        // NullPointerException.
        String convertedVersion = BLEVersion.convertVersion(version);
        // Five labels, "1.0" through "4.1", each get their own handler class. The first four are
        // the same labels that ScanBLELock's version analysis produces.
        switch (convertedVersion) {
            case "1.0":
                baseOrderHandler = new TwxOrderHandler();
                break;
            case "2.0":
                baseOrderHandler = new MrZhangOrderHandler();
                break;
            case "3.0":
                baseOrderHandler = new NokeLockOrderHandler();
                break;
            case "4.0":
                baseOrderHandler = new StandardOrderHandler();
                break;
            case "4.1":
                baseOrderHandler = new SafelockOrderHandler();
                break;
        }
        // Any other label leaves the result null, so callers must check it before use.
        return baseOrderHandler;
    }
}
