/*
 * Keeps one process-wide registry of listeners for payment, balance, payer list, payer deletion,
 * auth and pre-auth results, and passes each result on to them. Each result method first notifies
 * every composed callback, then the matching single-purpose list, except pre-auth results, which
 * go only to pre-auth listeners. The lists are copy-on-write, so a listener may register or
 * unregister from inside a callback; the running loop keeps iterating the snapshot taken when it
 * started. Listeners stay registered until they are removed one by one or through unregisterAll.
 */
package com.zenvevel.ofopay;

import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.response.Balance;
import com.zenvevel.ofopay.bean.response.BaseResponse;
import com.zenvevel.ofopay.bean.response.Payer;
import com.zenvevel.ofopay.callbacks.IAuthCallback;
import com.zenvevel.ofopay.callbacks.ICheckBalanceCallback;
import com.zenvevel.ofopay.callbacks.IComposedCallback;
import com.zenvevel.ofopay.callbacks.IDeletePayerCallback;
import com.zenvevel.ofopay.callbacks.IFetchPayerCallback;
import com.zenvevel.ofopay.callbacks.IPayCallback;
import com.zenvevel.ofopay.callbacks.IPreAuthCallback;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback manager.
 */
public class CallbackManager {
    /**
     * Composed callbacks receive every result type except pre-auth, and are notified before the
     * specific lists.
     */
    private CopyOnWriteArrayList<IComposedCallback> mComposedCallbackList;
    private CopyOnWriteArrayList<IPayCallback> mPayCallbackList;
    private CopyOnWriteArrayList<ICheckBalanceCallback> mCheckBalanceCallbackList;
    private CopyOnWriteArrayList<IFetchPayerCallback> mFetchPayerCallbackList;
    private CopyOnWriteArrayList<IDeletePayerCallback> mDeletePayerCallbackList;
    /**
     * Holds the IAuthCallback listeners fed by onAuthSucceed and onAuthFailed.
     */
    private CopyOnWriteArrayList<IAuthCallback> mAddPaymentCallbackList;
    private CopyOnWriteArrayList<IPreAuthCallback> mPreAuthCallbackList;

    /**
     * MANAGER is created when this holder class is initialised, and JVM class initialisation makes
     * that creation happen once even with concurrent callers.
     */
    public static class InitialHandler {
        static CallbackManager MANAGER = new CallbackManager();
    }

    /**
     * Returns the same instance on every call.
     */
    public static CallbackManager getInstance() {
        return InitialHandler.MANAGER;
    }

    /**
     * Private, so the only instance comes from the holder; all seven lists start empty.
     */
    private CallbackManager() {
        mComposedCallbackList = new CopyOnWriteArrayList<>();
        mPayCallbackList = new CopyOnWriteArrayList<>();
        mCheckBalanceCallbackList = new CopyOnWriteArrayList<>();
        mFetchPayerCallbackList = new CopyOnWriteArrayList<>();
        mAddPaymentCallbackList = new CopyOnWriteArrayList<>();
        mDeletePayerCallbackList = new CopyOnWriteArrayList<>();
        mPreAuthCallbackList = new CopyOnWriteArrayList<>();
    }

    /**
     * Duplicates are found by equals through contains, so registering the same callback twice
     * still yields one notification per result.
     */
    public void registerComposedCallback(IComposedCallback callback) {
        if (!mComposedCallbackList.contains(callback)) {
            mComposedCallbackList.add(callback);
        }
    }

    /**
     * Removing a callback that was never registered leaves the list unchanged.
     */
    public void unregisterComposedCallback(IComposedCallback callback) {
        mComposedCallbackList.remove(callback);
    }

    /**
     * Same duplicate rule as the composed list; one object registered both here and as a composed
     * callback hears each pay result twice.
     */
    public void registerPayCallback(IPayCallback callback) {
        if (!mPayCallbackList.contains(callback)) {
            mPayCallbackList.add(callback);
        }
    }

    public void unregisterPayCallback(IPayCallback callback) {
        mPayCallbackList.remove(callback);
    }

    public void registerCheckBalanceCallback(ICheckBalanceCallback callback) {
        if (!mCheckBalanceCallbackList.contains(callback)) {
            mCheckBalanceCallbackList.add(callback);
        }
    }

    public void unregisterCheckBalanceCallback(ICheckBalanceCallback callback) {
        mCheckBalanceCallbackList.remove(callback);
    }


    public void registerFetchPayerCallback(IFetchPayerCallback callback) {
        if (!mFetchPayerCallbackList.contains(callback)) {
            mFetchPayerCallbackList.add(callback);
        }
    }

    public void unregisterFetchPayerCallback(IFetchPayerCallback callback) {
        mFetchPayerCallbackList.remove(callback);
    }

    public void registerDeletePayerCallback(IDeletePayerCallback callback) {
        if (!mDeletePayerCallbackList.contains(callback)) {
            mDeletePayerCallbackList.add(callback);
        }
    }

    public void unregisterDeletePayerCallback(IDeletePayerCallback callback) {
        mDeletePayerCallbackList.remove(callback);
    }

    public void registerAuthCallback(IAuthCallback callback) {
        if (!mAddPaymentCallbackList.contains(callback)) {
            mAddPaymentCallbackList.add(callback);
        }
    }

    public void unregisterAuthCallback(IAuthCallback callback) {
        mAddPaymentCallbackList.remove(callback);
    }

    public void registerPreAuthCallback(IPreAuthCallback callback) {
        if (!mPreAuthCallbackList.contains(callback)) {
            mPreAuthCallbackList.add(callback);
        }
    }

    public void unregisterPreAuthCallback(IPreAuthCallback callback) {
        mPreAuthCallbackList.remove(callback);
    }

    /**
     * toMap is called separately for each listener, so payResp must be non-null whenever any pay
     * or composed listener is registered; with no listeners it is never touched.
     */
    public void onPaySuccess(BaseResponse<String> payResp) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onPaySuccess(payResp.toMap());
        }
        // An exception thrown by a listener propagates and skips every listener after it,
        // including those in this second loop.
        for (IPayCallback iPayCallback : mPayCallbackList) {
            iPayCallback.onPaySuccess(payResp.toMap());
        }
    }

    /**
     * The same ErrorMessage object goes to both loops, composed listeners first.
     */
    public void onPayFailed(ErrorMessage errorMessage) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onPayFailed(errorMessage);
        }
        for (IPayCallback iPayCallback : mPayCallbackList) {
            iPayCallback.onPayFailed(errorMessage);
        }
    }

    /**
     * The same payerList instance reaches every listener, so a listener that changes it changes
     * what later listeners see.
     */
    public void onFetchPayersSuccess(List<Payer> payerList) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onFetchPayersSuccess(payerList);
        }
        for (IFetchPayerCallback iFetchPayerCallback : mFetchPayerCallbackList) {
            iFetchPayerCallback.onFetchPayersSuccess(payerList);
        }
    }

    public void onFetchPayersFailed(ErrorMessage errorMessage) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onFetchPayersFailed(errorMessage);
        }
        for (IFetchPayerCallback iFetchPayerCallback : mFetchPayerCallbackList) {
            iFetchPayerCallback.onFetchPayersFailed(errorMessage);
        }
    }

    /**
     * Carries no data; listeners only learn that the deletion finished.
     */
    public void onDeletePayerSucceed() {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onDeletePayerSucceed();
        }
        for (IDeletePayerCallback iDeletePayerCallback : mDeletePayerCallbackList) {
            iDeletePayerCallback.onDeletePayerSucceed();
        }
    }

    public void onDeletePayerFailed(ErrorMessage errorMessage) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onDeletePayerFailed(errorMessage);
        }
        for (IDeletePayerCallback iDeletePayerCallback : mDeletePayerCallbackList) {
            iDeletePayerCallback.onDeletePayerFailed(errorMessage);
        }
    }

    /**
     * balance is handed on unchanged to each listener.
     */
    public void onCheckBalanceSucceed(Balance balance) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onCheckBalanceSucceed(balance);
        }
        for (ICheckBalanceCallback iCheckBalanceCallback : mCheckBalanceCallbackList) {
            iCheckBalanceCallback.onCheckBalanceSucceed(balance);
        }
    }

    public void onCheckBalanceFailed(ErrorMessage errorMessage) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onCheckBalanceFailed(errorMessage);
        }
        for (ICheckBalanceCallback iCheckBalanceCallback : mCheckBalanceCallbackList) {
            iCheckBalanceCallback.onCheckBalanceFailed(errorMessage);
        }
    }

    /**
     * The same TreeMap instance goes to every composed and auth listener.
     */
    public void onAuthSucceed(TreeMap<String, String> treeMap) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onAuthSucceed(treeMap);
        }
        for (IAuthCallback iAuthCallback : mAddPaymentCallbackList) {
            iAuthCallback.onAuthSucceed(treeMap);
        }
    }

    /**
     * Also receives pre-auth failures forwarded by OfoPayManager.authorize, so auth listeners hear
     * about failures from either step.
     */
    public void onAuthFailed(ErrorMessage errorMessage) {
        for (IComposedCallback iComposedCallback : mComposedCallbackList) {
            iComposedCallback.onAuthFailed(errorMessage);
        }
        for (IAuthCallback iAuthCallback : mAddPaymentCallbackList) {
            iAuthCallback.onAuthFailed(errorMessage);
        }
    }

    /**
     * Unlike the other results, pre-auth outcomes skip the composed callbacks and reach only the
     * pre-auth list.
     */
    public void onPreAuthSucceed(String preAuthId) {
        for (IPreAuthCallback iPreAuthCallback : mPreAuthCallbackList) {
            iPreAuthCallback.onPreAuthSucceed(preAuthId);
        }
    }

    public void onPreAuthFailed(ErrorMessage errorMessage) {
        for (IPreAuthCallback iPreAuthCallback : mPreAuthCallbackList) {
            iPreAuthCallback.onPreAuthFailed(errorMessage);
        }
    }

    /**
     * Empties all seven lists but keeps the singleton; loops already running still finish over
     * their snapshots.
     */
    public void unregisterAll() {
        mComposedCallbackList.clear();
        mAddPaymentCallbackList.clear();
        mPayCallbackList.clear();
        mCheckBalanceCallbackList.clear();
        mFetchPayerCallbackList.clear();
        mDeletePayerCallbackList.clear();
        mPreAuthCallbackList.clear();
    }
}
