/*
 * Sends three signed network requests for the payment stage: fetching payment information, paying
 * for an order, and creating a fence order, all through apiService from ApiServiceHolder. Each one
 * builds the common parameter map, adds its fields, calls appendSign on it and enqueues the call
 * asynchronously. Results go to a ResponseCallback. onSuccess receives the response body. onError
 * receives code 600 for a missing body, an unsuccessful HTTP status or a transport failure. A null
 * callback means the result is dropped.
 */
package so.ofo.abroad.ui.userbike.usebikePay;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LTAFenceOrderBean;
import so.ofo.abroad.bean.PaymentInformation;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.TimeTracker;

public class BikePayRepository implements ApiServiceHolder<UseBikeBean> {

    public void requestPayInfo(String orderno, String paymentId, String orgId, final ResponseCallback callback) {
        // The cast to RequestHashMap below assumes buildCommonParams returns that type; otherwise
        // it throws ClassCastException.
        HashMap param = CommonParams.buildCommonParams();
        param.put("orderno", orderno);
        param.put("paymentId", paymentId == null ? "" : paymentId);
        // orgId is sent as packetid here, while requestPay sends orgId as orgId and grabKey as
        // packetid.
        param.put("packetid", orgId == null ? "" : orgId);
        apiService.payInfo(((RequestHashMap) param).appendSign()).enqueue(new Callback<Bean<PaymentInformation>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInformation>> call, Response<Bean<PaymentInformation>> response) {
                if (callback != null) {
                    // An HTTP success with an empty body is still reported as error 600, with a
                    // null throwable.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<PaymentInformation>> call, Throwable t) {
                // Prints the stack trace before reporting; the other two failure handlers do not.
                t.printStackTrace();
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void requestPay(String orderno, String paymentId, String orgId, String grabKey, int vbvAction,
                           final ResponseCallback callback) {
        HashMap param = CommonParams.buildCommonParams();
        param.put("orderno", orderno);
        param.put("paymentId", paymentId == null ? "" : paymentId);
        param.put("orgId", orgId == null ? "" : orgId);
        param.put("packetid", grabKey == null ? "" : grabKey);
        // vbvAction is sent as its decimal string, for example 1 becomes "1".
        param.put("is3DCard", String.valueOf(vbvAction));
        // Location records for this order are read from LocationDao on the calling thread, before
        // the request is queued; a null result is sent as an empty path.
        String locationJson = new LocationDao().getOrderLocationsJson(orderno);
        param.put("path", locationJson == null ? "" : locationJson);

        apiService.pay(((RequestHashMap) param).appendSign()).enqueue(new Callback<Bean<TripsBean>>() {
            @Override
            public void onResponse(Call<Bean<TripsBean>> call, Response<Bean<TripsBean>> response) {
                if (callback != null) {
                    // Unlike the other two callbacks, this one also treats a null response as
                    // error 600.
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        callback.onError(null, 600);
                    } else {
                        // Only on success does it track the manual end-trip event and report the
                        // value returned by stopping the end_trip_time_pay tracker, before handing
                        // the body to the callback.
                        Analytics.trackStatus("PayByHand", "end_trip_success_from_mannual");
                        HashMap<String, String> properties = new HashMap<>();
                        properties.put("time", TimeTracker.getInstance().stop("end_trip_time_pay"));
                        Analytics.trackView("PayByHand", "end_trip_time_pay", properties);
                        callback.onSuccess(response.body());
                    }
                }

            }

            @Override
            public void onFailure(Call<Bean<TripsBean>> call, Throwable t) {
                // A transport failure reports the throwable with code 600 and records no
                // analytics.
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void requestFenceOrder(String orderno, final ResponseCallback callback) {
        HashMap param = CommonParams.buildCommonParams();
        param.put("orderno", orderno);
        // Only the order number is added on top of the common parameters.
        apiService.createFenceOrder(((RequestHashMap) param).appendSign()).enqueue(new Callback<Bean<LTAFenceOrderBean>>() {
            @Override
            public void onResponse(Call<Bean<LTAFenceOrderBean>> call, Response<Bean<LTAFenceOrderBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<LTAFenceOrderBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
