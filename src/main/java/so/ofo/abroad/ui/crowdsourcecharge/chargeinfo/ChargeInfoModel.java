/*
 * Sends the charge screen's network requests and passes each result to a ResponseCallback. Every
 * method builds the common parameter map, adds the one identifier its endpoint needs, signs the
 * map with appendSign and enqueues the Retrofit call, so the method returns at once and the result
 * arrives later. All five methods map outcomes the same way: a non-null body from a successful
 * response goes to onSuccess, and anything else goes to onError with code 600. The Throwable is
 * only non-null for transport failures. A null callback makes the result be dropped.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargeinfo;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargeDspotInfoBean;
import so.ofo.abroad.bean.ChargeScooterInfoBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class ChargeInfoModel implements ApiServiceHolder {

    public ChargeInfoModel() {
    }

    /**
     * request a scooter's charge info
     */
    public void fetchScooterChargeInfo(String carNo, final ResponseCallback callback) {
        // The cast to RequestHashMap on the call below relies on buildCommonParams returning that
        // type. carno is put before appendSign runs, so it is part of the map handed to the API
        // method.
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("carno", carNo);
        Call<Bean<ChargeScooterInfoBean>> scooterChargeInfo = apiService.getScooterChargeInfo(((RequestHashMap) requestMap).appendSign());

        // enqueue does not block. On Android, Retrofit delivers onResponse and onFailure on the
        // main thread by default, so callbacks may touch views directly.
        scooterChargeInfo.enqueue(new Callback<Bean<ChargeScooterInfoBean>>() {
            @Override
            public void onResponse(Call<Bean<ChargeScooterInfoBean>> call, Response<Bean<ChargeScooterInfoBean>> response) {
                // An empty body or a non-2xx status is reported as onError(null, 600).
                if (response.body() != null && response.isSuccessful() && callback != null) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            // Reached when no HTTP response is obtained, for example when there is no connection
            // or the body cannot be parsed. The Throwable is passed on, which lets a caller tell
            // this case from a server-side failure, where the Throwable is null.
            @Override
            public void onFailure(Call<Bean<ChargeScooterInfoBean>> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });
    }

    /**
     * request for a dspot's info
     */
    public void fetchDspotInfo(String dspotId, final ResponseCallback callback) {
        // Same flow as fetchScooterChargeInfo, but the identifier is sent under the key "id"
        // rather than "carno".
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("id", dspotId);
        Call<Bean<ChargeDspotInfoBean>> dspotInfo = apiService.getDspotInfo(((RequestHashMap) requestMap).appendSign());

        dspotInfo.enqueue(new Callback<Bean<ChargeDspotInfoBean>>() {
            @Override
            public void onResponse(Call<Bean<ChargeDspotInfoBean>> call, Response<Bean<ChargeDspotInfoBean>> response) {
                // Uses the same outcome mapping as the scooter request. An empty body or a non-2xx
                // status becomes onError(null, 600).
                if (response.body() != null && response.isSuccessful() && callback != null) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<ChargeDspotInfoBean>> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });
    }

    /**
     * ringScooter, collectScooter and reportMissing differ only in the API method they call. Each
     * sends just the car number and expects a plain Bean without typed values.
     */
    public void ringScooter(String carNo, final ResponseCallback callback) {
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("carno", carNo);
        apiService.ring(((RequestHashMap) requestMap).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() != null && response.isSuccessful() && callback != null)
                    callback.onSuccess(response.body());
                else if (callback != null)
                    callback.onError(null, 600);
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });

    }

    /**
     * Same request shape and outcome mapping as ringScooter, sent to the collect endpoint.
     */
    public void collectScooter(String carNo, final ResponseCallback callback) {
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("carno", carNo);
        apiService.collect(((RequestHashMap) requestMap).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() != null && response.isSuccessful() && callback != null)
                    callback.onSuccess(response.body());
                else if (callback != null)
                    callback.onError(null, 600);
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });

    }

    /**
     * Same request shape and outcome mapping as ringScooter, sent to the missing endpoint.
     */
    public void reportMissing(String carNo, final ResponseCallback callback) {
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("carno", carNo);
        apiService.missing(((RequestHashMap) requestMap).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() != null && response.isSuccessful() && callback != null)
                    callback.onSuccess(response.body());
                else if (callback != null)
                    callback.onError(null, 600);
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });

    }
}
