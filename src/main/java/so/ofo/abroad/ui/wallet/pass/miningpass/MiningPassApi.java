/*
 * Wraps four asynchronous Retrofit requests for the mining pass: fetching its detail, paying for
 * it, checking an order's payment status, and postponing. Each one builds the common parameters,
 * adds its own fields, signs them with appendSign and enqueues the call on apiService, which comes
 * from ApiServiceHolder. On success the whole Bean body goes to the ResponseCallback, and
 * transport failures become onError(throwable, 600). Every method tolerates a null callback, so
 * the request still goes out even when no one listens.
 */
package so.ofo.abroad.ui.wallet.pass.miningpass;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.MiningPassDetailBean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class MiningPassApi implements ApiServiceHolder<Wallet> {
    /**
     * Sends no fields beyond the signed common params. A 2xx status with a non-null body goes to
     * onSuccess. Anything else becomes onError(null, 600), so the real HTTP status is not passed
     * on and every HTTP-level failure reports 600.
     */
    public void fetchMiningPass(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getMiningPass(params.appendSign()).enqueue(new Callback<Bean<MiningPassDetailBean>>() {
            @Override
            public void onResponse(Call<Bean<MiningPassDetailBean>> call, Response<Bean<MiningPassDetailBean>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<MiningPassDetailBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * paymentId and gmpId are sent as empty strings when null, so the server always receives both
     * keys.
     */
    public void payMiningPass(String paymentId, String gmpId, final ResponseCallback callback) {
        final HashMap<String, Object> params = CommonParams.buildCommonParams();
        //客户端请求支付时所使用的paymentAccount
        params.put("paymentId", paymentId == null ? "" : paymentId);
        params.put("gmpId", gmpId == null ? "" : gmpId);
        // buildCommonParams returns a RequestHashMap, as fetchMiningPass shows. Because the
        // variable is typed as HashMap, it is cast back to reach appendSign.
        apiService.payMiningPass(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                // Here the null check on the callback wraps both branches. The outcomes match
                // fetchMiningPass.
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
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
     * orderNo is sent as given, without the null-to-empty substitution that payMiningPass applies.
     * MiningPassPresenter passes the number saved from its last pay response.
     */
    public void checkPayment(String orderNo, final ResponseCallback callback) {
        final HashMap<String, Object> params = CommonParams.buildCommonParams();
        params.put("orderNo", orderNo);
        apiService.paymentCheck(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                // Like fetchMiningPass and payMiningPass, a null body or non-2xx status is reported
                // as onError(null, 600).
                if (response.body() != null && response.isSuccessful() && callback != null) {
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
     * Only a successful body or a transport failure reaches the callback.
     */
    public void postponeGmp(final ResponseCallback callback) {
        // The response is a raw Bean, so no value is read. Callers only learn that the request
        // succeeded.
        final RequestHashMap params = CommonParams.buildCommonParams();
        apiService.gmpLater(params.appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() != null && response.isSuccessful() && callback != null) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
