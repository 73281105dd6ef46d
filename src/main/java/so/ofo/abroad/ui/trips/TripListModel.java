/*
 * Issues the trip list and trip delete requests. Both build the common parameters, add their own
 * fields, sign the map with appendSign and enqueue the call, so the callback runs asynchronously.
 * A non-success HTTP status, a null body, a parse error or a transport failure all reach onError
 * with code 600. Server error codes therefore reach callers only inside the body of a successful
 * reply.
 */
package so.ofo.abroad.ui.trips;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.TripsGroupBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;

public class TripListModel implements ApiServiceHolder<TripsBean> {

    /**
     * page is sent as a string, and classify is fixed at "0". The reply is already typed as
     * Bean<TripsGroupBean>, so no manual parsing is needed.
     */
    public void getTripList(int page, final ResponseCallback responseCallback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("classify", "0");
        params.put("page", String.valueOf(page));

        // buildCommonParams returns a RequestHashMap, since TripModel assigns it to one without a
        // cast. This cast only restores the type lost to the raw HashMap variable.
        Call<Bean<TripsGroupBean>> call = apiService.getTripList(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<TripsGroupBean>>() {
            @Override
            public void onResponse(Call<Bean<TripsGroupBean>> call, Response<Bean<TripsGroupBean>> response) {
                // A null body or a non-2xx status is reported to onError with 600.
                if (response.body() != null && response.isSuccessful()) {
                    responseCallback.onSuccess(response.body());
                } else {
                    responseCallback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<TripsGroupBean>> call, Throwable t) {
                responseCallback.onError(t, 600);
                Logger.logError("getTrips---Throwable" + t.toString());
            }
        });
    }

    public void deleteTrip(String orderNo, final ResponseCallback responseCallback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);

        // Unlike getTripList, this reply is a raw body that is parsed by hand below.
        Call<ResponseBody> call = apiService.tripDel(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // The body stream is read into a string and parsed as
                    // Bean<ArrayList<TripsBean>>. A read or parse exception is caught and reported
                    // as onError with 600, so it does not escape the Retrofit callback.
                    Type type = new TypeToken<Bean<ArrayList<TripsBean>>>() {
                    }.getType();
                    try {
                        Bean tempBean = (Bean) JsonUtil.parseJson(StringUtils.readStream(response.body().byteStream()), type);
                        responseCallback.onSuccess(tempBean);
                    } catch (Exception e1) {
                        responseCallback.onError(e1, 600);
                    }
                } else {
                    responseCallback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                responseCallback.onError(t, 600);
            }
        });
    }
}
