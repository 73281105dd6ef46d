/*
 * Lazily created singleton that owns one PayObservable and forwards observer registration and
 * payloads to it. Null observers are skipped. destroy removes all observers and clears the
 * instance, so the next getInstance starts with an empty observer list.
 */
package com.zenvevel.pay;

import com.zenvevel.log.Logger;

import java.util.Observer;

/**
 * 配合Observer使用，管理多个模块的回调
 * 
 */
public class PayObserverModel {

    private PayObservable observable;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile PayObserverModel instance;

    private final String tag = "PayObserverModel";

    private PayObserverModel() {
        observable = new PayObservable();
    }

    public static PayObserverModel getInstance() {
        if (instance == null) {
            synchronized (PayObserverModel.class) {
                if (instance == null) {
                    instance = new PayObserverModel();
                }
            }
        }
        return instance;
    }

    public void notifyObservers(Object paramObject) {
        Logger.info(tag, "notifyAll");
        observable.notifyObservers(paramObject);
    }


    public void addObserver(Observer observer) {
        if (observer != null) {
            Logger.info(tag, "payObserver add observer");
            observable.addObserver(observer);
        }
    }

    /**
     * Both the observable and the static instance are cleared here, so the current reference
     * should not be used after this call.
     */
    public void destroy() {
        Logger.info(tag, "payObserver destroy");
        if (observable != null) {
            observable.deleteObservers();
        }
        observable = null;
        instance = null;
    }
}
