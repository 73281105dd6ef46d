/*
 * Wraps the trip-related endpoints of apiService: sharing, finishing a share, updating order
 * status, trip detail, ride-share data and ratings. Each method builds the common parameters, adds
 * its own fields, signs them with appendSign and enqueues the call. It then turns the Retrofit
 * result into ResponseCallback calls, with error code 600 for local failures. The methods differ
 * in what they check: some reject a null body, shareFinish checks only the status, submitRate
 * checks only the body, and updateOrderStatus reports nothing. Only shareFinish and getRideShare
 * accept a null callback.
 */
package so.ofo.abroad.ui.trips;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.RateResultBean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.Logger;

public class TripModel implements ApiServiceHolder<TripsBean> {

    /**
     * Only the common parameters are sent. Success carries no payload: onSuccess receives null, so
     * callers cannot cast its argument.
     */
    public void shareRide(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        Call<ResponseBody> call = apiService.shareRide(params.appendSign());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    callback.onError(null, 600);
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

    /**
     * Only the HTTP status is checked, so a successful reply with an empty body reaches onSuccess
     * as null. Both presenters that call this guard for null.
     */
    public void shareFinish(String orderId, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderid", orderId);
        Call<Bean> call = apiService.shareFinish(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if(callback != null) {
                    if (!response.isSuccessful()) {
                        callback.onError(null, 600);
                    } else {
                        callback.onSuccess(response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if(callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Neither outcome is passed back, so the caller gets no signal of success or failure.
     */
    public void updateOrderStatus(String orderNo) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);
        Call<ResponseBody> call = apiService.updateOrserStatus(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * String.valueOf turns a null order number into the text "null" rather than throwing.
     */
    public void getTripDetail(String orderNo, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", String.valueOf(orderNo));
        Call<Bean<TripsBean>> call = apiService.getUseBikeTripDetail(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<TripsBean>>() {
            @Override
            public void onResponse(Call<Bean<TripsBean>> call, Response<Bean<TripsBean>> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    callback.onError(null, 600);
                    return;
                }
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Bean<TripsBean>> call, Throwable t) {
                callback.onError(t, 600);
                Logger.logError("getTripDetail---Throwable" + t.toString());
            }
        });
    }

    /**
     * With a null callback the reply is dropped. On transport failure the throwable is not
     * forwarded: onError receives null and 600.
     */
    public void getRideShare(String orderId, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderid", orderId);
        Call<Bean<RideShareBean>> call = apiService.rideShare(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<RideShareBean>>() {
            @Override
            public void onResponse(Call<Bean<RideShareBean>> call, Response<Bean<RideShareBean>> response) {
                if(callback != null) {
                    if (response.body() == null || !response.isSuccessful()) {
                        callback.onError(null, 600);
                        return;
                    }
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Bean<RideShareBean>> call, Throwable t) {
                if(callback != null) {
                    callback.onError(null, 600);
                }
            }
        });
    }

    /**
     * The rating comes first and the order number second, the reverse of
     * RideEndPresenter.submitRate. Coordinates are sent as decimal strings, so 51.5 becomes
     * "51.5".
     */
    public void submitRate(String grade, final String orderNo, double lat, double lng, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);
        params.put("grade", grade);
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        Call<Bean<RateResultBean>> call = apiService.submitRate(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<RateResultBean>>() {
            @Override
            public void onResponse(Call<Bean<RateResultBean>> call, Response<Bean<RateResultBean>> response) {
                // A null body becomes onError with 600.
                if(response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<RateResultBean>> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }
}
