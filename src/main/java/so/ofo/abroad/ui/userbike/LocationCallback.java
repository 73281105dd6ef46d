/*
 * A one-method callback that passes no arguments and returns nothing.
 */
package so.ofo.abroad.ui.userbike;

public interface LocationCallback {
    void onLocationResolved();
}
