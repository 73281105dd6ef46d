/*
 * Observable that marks itself changed before each notify, so every notify call reaches the
 * registered observers without a separate setChanged call, logging each step.
 */
package com.zenvevel.pay;

import com.zenvevel.log.Logger;

import java.util.Observable;

/**
 * 重写源Observable，以便加log
 * 
 */
public class PayObservable extends Observable {
	private final String tag = "PayObservable";

	@Override
	public void notifyObservers() {
		setChanged();
		super.notifyObservers();
		Logger.info(tag, "notifyObservers");
	}

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
		Logger.info(tag, "notifyObservers:"+arg);
	}

	@Override
	protected synchronized void setChanged() {
		super.setChanged();
		Logger.info(tag, "setChanged");
	}
}
