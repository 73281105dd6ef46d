/*
 * Wraps three signed reservation calls: fetching the current reservation, reserving a bike by
 * number, and cancelling. Each call is enqueued through Retrofit and reports to a
 * ResponseCallback. A response counts as success only when it is 2xx and has a body; anything
 * else, and any transport failure, reaches onError with code 600. The callers receive different
 * shapes: fetchReserveInfo and cancelReserve pass unwrapped values, while reserveBike passes the
 * whole Bean. Callers must cast according to the method they called. Every callback is
 * null-checked, so a null callback makes the request fire-and-forget.
 */
package so.ofo.abroad.ui.reserve;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.ReserveInfoBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class ReserveModel implements ApiServiceHolder<UseBikeBean> {

    /**
     * Passes on only the ReserveInfoBean taken from the body, which may be null. The wrapper's
     * error code and message never reach the caller.
     */
    public void fetchReserveInfo(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.getReserveInfo(params.appendSign())
                .enqueue(new Callback<Bean<ReserveInfoBean>>() {
                    @Override
                    public void onResponse(Call<Bean<ReserveInfoBean>> call, Response<Bean<ReserveInfoBean>> response) {
                        if (callback != null) {
                            if (response.body() != null && response.isSuccessful()) {
                                ReserveInfoBean result = response.body().getValues();
                                callback.onSuccess(result);
                            } else {
                                callback.onError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<ReserveInfoBean>> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

    /**
     * The bike number goes in the "carno" key. The whole Bean is passed on, so the caller must
     * check its error code.
     */
    public void reserveBike(String bikeNo, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("carno", bikeNo);

        apiService.reserveBike(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean<ReserveBikeBean>>() {
                    @Override
                    public void onResponse(Call<Bean<ReserveBikeBean>> call, Response<Bean<ReserveBikeBean>> response) {
                        if (callback != null) {
                            if (response.body() != null && response.isSuccessful()) {
                                callback.onSuccess(response.body());
                            } else {
                                callback.onError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<ReserveBikeBean>> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

    /**
     * Sends only the common parameters. On success it hands over the unwrapped ReserveBikeBean, so
     * a 2xx response with any error code inside still reaches onSuccess.
     */
    public void cancelReserve(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.reserveCancel(params.appendSign())
                .enqueue(new Callback<Bean<ReserveBikeBean>>() {
                    @Override
                    public void onResponse(Call<Bean<ReserveBikeBean>> call, Response<Bean<ReserveBikeBean>> response) {
                        if (callback != null) {
                            if (response.body() != null && response.isSuccessful()) {
                                ReserveBikeBean result = response.body().getValues();
                                callback.onSuccess(result);
                            } else {
                                callback.onError(null, 600);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<ReserveBikeBean>> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

}
