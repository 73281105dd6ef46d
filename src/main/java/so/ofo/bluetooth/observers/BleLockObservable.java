/*
 * Wraps java.util.Observable so every notifyObservers call reaches the observers without a
 * separate setChanged call, and logs each step.
 */
package so.ofo.bluetooth.observers;

import java.util.Observable;

import so.ofo.bluetooth.log.BLELogger;

public class BleLockObservable extends Observable {
    private final String TAG = "BleLockObservable";

    @Override
    public void notifyObservers() {
        // Observable skips notifying unless the changed flag is set, and clears the flag after
        // notifying, so the flag is set again on every call.
        setChanged();
        super.notifyObservers();
        BLELogger.d("notifyObservers");
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
        BLELogger.d("notifyObservers" + ":" + data);
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
        BLELogger.d("setChanged");
    }
}
