/*
 * Sends the charge-markers request: common parameters plus the type string, signed with appendSign
 * and queued asynchronously through Retrofit. Each outcome goes to the ResponseCallback as either
 * onSuccess or onError, and a null callback is tolerated.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargehome;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargeMarkersBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class ChargeMarkersModel implements ApiServiceHolder {

    public void fetchChargeMarkers(String types, final ResponseCallback callback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        // The type string is sent as given, for example "1,2".
        requestHashMap.put("type", types);
        apiService.getChargeMarkers(requestHashMap.appendSign())
                .enqueue(new Callback<Bean<ChargeMarkersBean>>() {
                    @Override
                    public void onResponse(Call<Bean<ChargeMarkersBean>> call,
                                           Response<Bean<ChargeMarkersBean>> response) {
                        // Only a successful response with a body reaches onSuccess. Any other
                        // response is reported through onError with its HTTP status code.
                        if (response.body() != null && response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else if (callback != null) {
                            callback.onError(new Exception(response.message()), response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<ChargeMarkersBean>> call, Throwable t) {
                        if (callback != null) {
                            // Network failures use code 600, which is not an HTTP status, so they
                            // can be told apart from HTTP errors reported by onResponse.
                            callback.onError(t, 600);
                        }
                    }
                });
    }
}
