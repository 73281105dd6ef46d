/*
 * Wraps the wallet top-up endpoints: loading the top-up packages, starting a top-up payment,
 * checking a payment by order number and uploading the auto-recharge switch. Each call builds the
 * common parameters, adds its own fields, signs the map with appendSign and queues the request
 * with Retrofit. Results arrive later through a ResponseCallback, except for the switch upload,
 * whose result is dropped.
 */
package so.ofo.abroad.ui.wallet.topup;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.WalletTopUp;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class TopUpModel implements ApiServiceHolder {

    public void getTopUpInfo(final ResponseCallback callback) {
        // buildCommonParams returns a RequestHashMap, as this assignment shows, so the casts in
        // the other methods hold.
        RequestHashMap paramMap = CommonParams.buildCommonParams();
        apiService.getTopUpList(paramMap.appendSign()).enqueue(new Callback<Bean<WalletTopUp>>() {
            @Override
            public void onResponse(Call<Bean<WalletTopUp>> call, Response<Bean<WalletTopUp>> response) {
                if (callback != null) {
                    // Only a successful response with a body reaches onSuccess; a failed call
                    // passes its throwable with code 600.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<WalletTopUp>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable, 600);
                }
            }
        });
    }

    public void topUp(String topupId, String paymentId, String orgId, final ResponseCallback callback) {
        // Shorthand for the full topUp with status 1.
        topUp(topupId, paymentId, orgId, 1, callback);
    }

    public void topUp(String topupId, String paymentId, String orgId, int status, final ResponseCallback callback) {
        HashMap paramMap = CommonParams.buildCommonParams();
        paramMap.put("topupId", topupId);
        paramMap.put("paymentId", paymentId);
        // A null orgId is sent as an empty string, and the status number is sent as text.
        paramMap.put("orgId", orgId == null ? "" : orgId);
        paramMap.put("status", String.valueOf(status));
        // The top-up answer is parsed as a Bean of PaymentInfo, the same type that checkPayment
        // returns.
        apiService.topUp(((RequestHashMap) paramMap).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                if (callback != null) {
                    // As in getTopUpInfo, a non-successful response or a missing body reports code
                    // 600 with no throwable.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {
                callback.onError(t, 600);
            }
        });

    }

    public void checkPayment(String orderNo, final ResponseCallback callback) {
        HashMap paramMap = CommonParams.buildCommonParams();
        paramMap.put("orderNo", orderNo);
        apiService.paymentCheck(((RequestHashMap) paramMap).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                // Only a successful response with a body reaches onSuccess. Any other HTTP
                // response reports flag 600 with no throwable.
                if ((response.body() != null) && response.isSuccessful() && (callback != null)) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Takes the switch state as the string to send; no validation is done here.
     */
    public void uploadAutoRechargeSwitch(String switchOn) {
        HashMap paramMap = CommonParams.buildCommonParams();
        paramMap.put("switchOn", switchOn);
        // Fire and forget: both callbacks ignore the outcome, so the caller learns nothing about
        // success or failure.
        apiService.uploadAutoRechargeConfig(((RequestHashMap) paramMap).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // do nothing
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                // do nothing
            }
        });
    }

}
