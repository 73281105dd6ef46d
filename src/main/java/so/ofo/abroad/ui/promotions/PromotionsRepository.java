/*
 * Sends the coupon exchange request. exchangeCoupon adds latitude, longitude and code to the
 * common parameters, calls apiService, and passes the parsed Bean to the ResponseCallback.
 * Failures are reported with code 600.
 */
package so.ofo.abroad.ui.promotions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PromotionsBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

/**
 * Implementing ApiServiceHolder makes its apiService field usable without qualification. Interface
 * fields are static and final, so this is one shared instance.
 */
public class PromotionsRepository implements ApiServiceHolder {

    public void exchangeCoupon(String lat, String lng, String code, ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("code", code);
        apiService.exchangeCoupon(params.appendSign()).enqueue(new Callback<Bean<PromotionsBean>>() {
            @Override
            public void onResponse(Call<Bean<PromotionsBean>> call, Response<Bean<PromotionsBean>> response) {
                // Only a non-null body is passed on. A null body is reported as onError(null, 600).
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<PromotionsBean>> call, Throwable t) {
                // Network errors and cancelled calls pass their Throwable on, with the same 600
                // code that a missing body gets.
                callback.onError(t, 600);
            }
        });
    }
}
