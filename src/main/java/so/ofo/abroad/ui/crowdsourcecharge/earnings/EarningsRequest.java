/*
 * Sends the earnings request for one page through Retrofit's asynchronous enqueue and maps the
 * outcome onto a ResponseCallback, which may be null. The common parameters are built first, the
 * page number is added, and the signed map goes to apiService, reached through the
 * ApiServiceHolder interface.
 */
package so.ofo.abroad.ui.crowdsourcecharge.earnings;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargerEarning;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class EarningsRequest implements ApiServiceHolder<ChargerEarning> {
    public void requestEarnings(int page, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("page",String.valueOf(page));
        // The cast needs buildCommonParams to return a RequestHashMap; appendSign runs after page
        // is put in, so the map it sees already holds the page.
        Call<Bean<ChargerEarning>> call = apiService.getChargerEarnings(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<ChargerEarning>>() {
            @Override
            public void onResponse(Call<Bean<ChargerEarning>> call, Response<Bean<ChargerEarning>> response) {
                // If the response body is null, onError is called with the HTTP status code.
                if (response.body() != null && callback != null) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(new Throwable(response.message()), response.code());
                }
            }

            @Override
            public void onFailure(Call<Bean<ChargerEarning>> call, Throwable t) {
                if (callback != null) {
                    // A transport failure reports 600, while onResponse passes on the real HTTP
                    // code.
                    callback.onError(t, 600);
                }
            }
        });

    }
}
