/*
 * Sends one signed deploy request carrying car numbers, image data, a description and coordinates,
 * and reports the result to a ResponseCallback.
 */
package so.ofo.abroad.ui.crowdsourcecharge.deploy;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class DeployModel implements ApiServiceHolder {

    public void deployScooters(String carnos, String imgs, String desc, double lat, double lng,
            final ResponseCallback callback) {
        HashMap requestMap = CommonParams.buildCommonParams();
        requestMap.put("carnos", carnos);
        requestMap.put("imgs", imgs);
        requestMap.put("desc", desc);
        // The coordinates are turned into strings with String.valueOf, so a latitude of 1.5 is
        // sent as "1.5".
        requestMap.put("lat", String.valueOf(lat));
        requestMap.put("lng", String.valueOf(lng));
        Call<Bean> deploy = apiService.deploy(((RequestHashMap) requestMap).appendSign());
        deploy.enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // Retrofit's body() is null for non-2xx responses, so those are reported through onError.
                // Unlike ChargeInfoModel, isSuccessful is not checked separately.
                if (response.body() != null && callback != null)
                    callback.onSuccess(response.body());
                else if (callback != null)
                    callback.onError(new Exception(response.message()), response.code());
            }

            // Transport failures use the fixed code 600. HTTP errors instead pass the real
            // response code, for example 500.
            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null)
                    callback.onError(t, 600);
            }
        });
    }
}
