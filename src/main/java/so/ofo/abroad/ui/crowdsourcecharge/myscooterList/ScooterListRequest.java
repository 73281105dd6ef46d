/*
 * Fetches the scooters near a latitude and longitude through Retrofit and forwards the outcome to
 * a ResponseCallback, which may be null. A body is passed on only when it is non-null and the HTTP
 * status is successful. Every failure reports status 600: a rejected or empty reply passes a null
 * Throwable, and a transport failure passes Retrofit's Throwable.
 */
package so.ofo.abroad.ui.crowdsourcecharge.myscooterList;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class ScooterListRequest implements ApiServiceHolder<MyScooterBean> {
    public void requestScooters(double lat, double lng,  final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        // Coordinates go in as decimal strings after the common parameters and before appendSign
        // is called on the map.
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        apiService.myScooterList(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean<ArrayList<MyScooterBean>>>() {
                    @Override public void onResponse(Call<Bean<ArrayList<MyScooterBean>>> call,
                                                     Response<Bean<ArrayList<MyScooterBean>>> response) {
                        if (callback != null){
                            if (response.body() != null && response.isSuccessful()){
                                callback.onSuccess(response.body());
                            }else {
                                callback.onError(null, 600);
                            }
                        }
                    }

                    @Override public void onFailure(Call<Bean<ArrayList<MyScooterBean>>> call, Throwable t) {
                        if (callback != null){
                            callback.onError(t, 600);
                        }
                    }
                });
    }
}
