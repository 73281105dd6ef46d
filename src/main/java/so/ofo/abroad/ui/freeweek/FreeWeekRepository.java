/*
 * Issues the two free-week network calls through the shared apiService. Each call is signed from a
 * fresh set of common parameters. Retrofit's asynchronous results are turned into ResponseCallback
 * calls. A body is forwarded to onSuccess only when it is non-null and the HTTP status is
 * successful. Every other response, and every transport failure, becomes onError with code 600;
 * the throwable is null for bad responses. A null callback still sends the request, but its result
 * is dropped.
 */
package so.ofo.abroad.ui.freeweek;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FreeWeekBean;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class FreeWeekRepository implements ApiServiceHolder {

    public void requestFreeWeekDetail(final ResponseCallback callback) {

        RequestHashMap requestHashMap = CommonParams.buildCommonParams();  
        // The signature is appended after the common parameters are built, so it is applied to the
        // finished map.
        final Call<Bean<FreeWeekBean>> call = apiService.getFWDetail (
                requestHashMap.appendSign());
        // On Android, Retrofit delivers these callbacks on the main thread, which lets the
        // presenters update views directly.
        call.enqueue(new Callback<Bean<FreeWeekBean>>() {
            @Override
            public void onResponse(Call<Bean<FreeWeekBean>> call, Response<Bean<FreeWeekBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        // A null throwable marks an empty body or an HTTP error, as opposed to a
                        // network failure; both report the same code 600.
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<FreeWeekBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void requestFreeShareMsg(final ResponseCallback callback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        // The same pattern as the detail request, typed for a share payload.
        final Call<Bean<ShareBean>> call = apiService.getFreeShareMsg (
                requestHashMap.appendSign());
        call.enqueue(new Callback<Bean<ShareBean>>() {
            @Override
            public void onResponse(Call<Bean<ShareBean>> call, Response<Bean<ShareBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<ShareBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
