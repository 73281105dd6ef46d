/*
 * Makes each notifyObservers call mark the object changed first and logs it. Plain
 * java.util.Observable skips notification unless setChanged was called, so here every call reaches
 * all registered observers.
 */
package so.ofo.abroad.config;

import android.util.Log;

import java.util.Observable;

/**
 * 配置变化的被观察者
 */

public class ConfigObservable extends Observable {

    private final String tag = "ConfigObservable";

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
        Log.i(tag, "notifyObservers");
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
        Log.i(tag, "notifyObservers:" + data);
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
        Log.i(tag, "setChanged");
    }
}
