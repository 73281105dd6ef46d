/*
 * Launches payments and manages who hears their results through one shared instance. getInstance
 * builds it on first use with that call's context and attaches the shared PayObserverModel. Every
 * registration alias ends in addObserver, and every unregister alias ends in destroy. Each pay
 * call logs the PayInfo and starts the payment activity with the PayInfo as an Intent extra.
 * destroy clears both singletons, so the next getInstance builds fresh ones.
 */
package com.zenvevel.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.log.Logger;

import java.util.Observer;

public class PayManager {
	private Context context;

	private PayObserverModel observerModel;
	private String tag = "payModel";
	private static PayManager instance;

	private PayManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; later calls return the same instance with that
	 * context until destroy clears it.
	 */
	public static PayManager getInstance(Context context) {
		if (instance == null) {
			instance = new PayManager(context);
			instance.observerModel = PayObserverModel.getInstance();
		}

		return instance;
	}

	public void addObserver(Observer observer) {
		observerModel.addObserver(observer);
	}

	public void register(Observer observer) {
		addObserver(observer);
	}

	public void registerObserver(Observer observer) {
		addObserver(observer);
	}

	public void startPay(PayInfo payInfo) {
		pay(payInfo);
	}

	public void unregister() {
		destroy();
	}

	public void unregisterObserver() {
		destroy();
	}

	public void release() {
		destroy();
	}

	public void clearObservers() {
		destroy();
	}

	public void pay(PayInfo payInfo) {
		String orderStr = payInfo.toString();
		Logger.info(tag, "tradeNo:"+orderStr);
		this.startPayActivity(payInfo);
	}
    
    private void startPayActivity(PayInfo payInfo) {
        Intent intent = new Intent();
        intent.setClass(context, OfoPayActivity.class);
        intent.putExtra("payInfo", payInfo);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
        // non-Activity context such as the application context.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * Removes every registered observer through the shared model and drops both singletons.
     */
    public void destroy() {
        instance = null;
		if(observerModel!=null) {
			observerModel.destroy();
			observerModel = null;
		}
	}
}
