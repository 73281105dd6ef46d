/*
 * Wraps the three automatic-renewal requests. Each method builds the common parameters, adds its
 * own fields, calls appendSign, and enqueues the Retrofit call on the apiService constant from
 * ApiServiceHolder. All three apply the same outcome rule as fetchCancelRenewInfo.
 */
package so.ofo.abroad.ui.renew.auto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CancelRenewBean;
import so.ofo.abroad.bean.ExtraDayBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

/**
 * The class does not implement ApiServiceHolder, so it reaches apiService by qualifying it with
 * the interface name.
 */
public class RenewAutoRepository {

    /**
     * The callback may be null, in which case results are dropped. onSuccess runs only for an HTTP
     * success with a non-null body. Otherwise onError runs, with 600 and no throwable for a response.
     */
    public void fetchCancelRenewInfo(String policyId, final ResponseCallback responseCallback) {
        // A fresh map is built for each call, so separate requests never share parameter state.
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        requestHashMap.put("policyId", policyId);
        ApiServiceHolder.apiService.getCanclePeriodicity(requestHashMap.appendSign()).enqueue(new Callback<Bean<CancelRenewBean>>() {
            @Override
            public void onResponse(Call<Bean<CancelRenewBean>> call, Response<Bean<CancelRenewBean>> response) {
                // Both branches check the callback, so a finished response with no callback causes
                // no call at all.
                if (response.body() != null && response.isSuccessful() && responseCallback != null) {
                    responseCallback.onSuccess(response.body());
                } else if (responseCallback != null) {
                    responseCallback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<CancelRenewBean>> call, Throwable t) {
                // Unlike a failed response, a network error or cancellation keeps its cause.
                if (responseCallback != null) {
                    responseCallback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Sends policyId and cancelType, with cancelType as a decimal string, so 1 becomes "1".
     */
    public void fetchExtraDays(String policyId, int cancelType, final ResponseCallback responseCallback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        requestHashMap.put("policyId", policyId);
        requestHashMap.put("cancelType", String.valueOf(cancelType));
        ApiServiceHolder.apiService.getExtraDays(requestHashMap.appendSign()).enqueue(new Callback<Bean<ExtraDayBean>>() {
            @Override
            public void onResponse(Call<Bean<ExtraDayBean>> call, Response<Bean<ExtraDayBean>> response) {
                // Success needs both a 2xx status and a non-null parsed body.
                if (response.body() != null && response.isSuccessful() && responseCallback != null) {
                    responseCallback.onSuccess(response.body());
                } else if (responseCallback != null) {
                    // A non-2xx status and an empty 2xx body both land here, and the 600 code does
                    // not tell them apart.
                    responseCallback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<ExtraDayBean>> call, Throwable t) {
                if (responseCallback != null) {
                    responseCallback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Sends only the common parameters. The raw Bean type means the response values are untyped.
     */
    public void cancelGmp(final ResponseCallback responseCallback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        ApiServiceHolder.apiService.gmpCancel(requestHashMap.appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // The same three-part check as the other requests decides whether onSuccess runs.
                if (response.body() != null && response.isSuccessful() && responseCallback != null) {
                    responseCallback.onSuccess(response.body());
                } else if (responseCallback != null) {
                    responseCallback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                // The cause is kept, and the code is the same 600 used for a failed response.
                if (responseCallback != null) {
                    responseCallback.onError(t, 600);
                }
            }
        });
    }
}
