/*
 * Serves as the app's entry point for cashier operations: init configures ConfigManager, builds an
 * HTTP service on its base cashier URL and wraps it in a cashier proxy that the request methods
 * delegate to. authorize chains a pre-auth call with opening the add-payment screen.
 */
package com.zenvevel.ofopay;

import android.content.Context;

import com.zenvevel.ofopay.activities.BaseAuthActivity;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.request.CheckBalanceRequest;
import com.zenvevel.ofopay.bean.request.DeletePayerRequest;
import com.zenvevel.ofopay.bean.request.FetchPayListRequest;
import com.zenvevel.ofopay.bean.request.PayRequest;
import com.zenvevel.ofopay.bean.request.PreAuthRequest;
import com.zenvevel.ofopay.callbacks.IPreAuthCallback;
import com.zenvevel.ofopay.domain.OfoCashierProxy;
import com.zenvevel.ofopay.network.OfoHttpService;

/**
 * Manage controller.
 */
public class OfoPayManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile OfoPayManager sInstance;
    private Context mContext;
    private OfoCashierProxy mCashierProxy;

    private OfoPayManager() {}

    public static OfoPayManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        // The second check inside the lock keeps two racing callers from creating two managers.
        synchronized (OfoPayManager.class) {
            if (sInstance == null) {
                sInstance = new OfoPayManager();
            }
            return sInstance;
        }
    }

    /**
     * Defaults to the international environment.
     */
    public void init(Context context, boolean isDebug) {
        init(context, isDebug, ConfigManager.INTERNATIONAL_ENV_TYPE);
    }

    public void init(Context context, boolean isDebug, int envType) {
        mContext = context;

        // ConfigManager must be initialised first, since the base cashier URL read next comes from
        // it; each init call replaces the proxy.
        ConfigManager.getInstance().init(context, isDebug, envType);
        OfoHttpService ofoHttpService = new OfoHttpService(isDebug, ConfigManager.getInstance().getBaseCashierUrl());
        mCashierProxy = new OfoCashierProxy(context, ofoHttpService);
    }

    /**
     * Every request method needs init to have run, as mCashierProxy is null until then.
     */
    public void fetchPayerList(FetchPayListRequest fetchPayListRequest) {
        mCashierProxy.fetchPayerList(fetchPayListRequest);
    }

    public void checkBalance(CheckBalanceRequest checkBalanceRequest) {
        mCashierProxy.checkBalance(checkBalanceRequest);
    }

    public void deletePayer(DeletePayerRequest deletePayerRequest) {
        mCashierProxy.deletePayer(deletePayerRequest);
    }

    public void pay(PayRequest payRequest) {
        mCashierProxy.pay(payRequest);
    }

    public void authorize(final PreAuthRequest preAuthRequest) {
        mCashierProxy.preAuth(preAuthRequest, new IPreAuthCallback() {

            @Override
            public void onPreAuthSucceed(String preAuthId) {
                // Pre-auth success opens the add-payment screen with the request's org and user
                // ids and the new pre-auth id.
                mContext.startActivity(BaseAuthActivity.getIntentForAddPayment(mContext,
                    preAuthRequest.orgId, preAuthRequest.userId, preAuthId));
            }

            @Override
            public void onPreAuthFailed(ErrorMessage errorMessage) {
                // Pre-auth failure is reported as an auth failure, so composed and auth listeners
                // hear it.
                CallbackManager.getInstance().onAuthFailed(errorMessage);
            }
        });

    }

}
