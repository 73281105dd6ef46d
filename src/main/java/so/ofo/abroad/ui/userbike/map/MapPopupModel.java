/*
 * Sends three signed, asynchronous requests through the endpoints getPassPopup, getGDPR and
 * hasShowGDPR, and passes each result to a ResponseCallback supplied by the caller. Each method
 * builds the common parameters, appends a signature and enqueues the call on the apiService
 * inherited from ApiServiceHolder. A non-null body from a successful reply goes to onSuccess. An
 * empty or unsuccessful reply and a transport failure both go to onError with code 600; the first
 * carries a null throwable. Nothing is kept between calls, and a null callback means the result is
 * dropped.
 */
package so.ofo.abroad.ui.userbike.map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class MapPopupModel implements ApiServiceHolder<PopupBean>{


    /**
     * Returns at once, and the callback fires later from Retrofit. onSuccess receives the whole
     * Bean wrapper, so callers cast it to reach the PopupBean values.
     */
    public void fetchPopup(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getPassPopup(params.appendSign()).enqueue(new Callback<Bean<PopupBean>>() {
            @Override
            public void onResponse(Call<Bean<PopupBean>> call, Response<Bean<PopupBean>> response) {
                // A 2xx reply with no body, such as a 204, fails the null test and is reported as
                // an error instead of being passed on as null.
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                }else{
                    if (callback != null) {
                        // There is no throwable on this path, so onError gets null here, and
                        // callers must not assume it carries an exception.
                        callback.onError(null,600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<PopupBean>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable,600);
                }
            }
        });

    }

    /**
     * Same flow as fetchPopup, but against getGDPR with a Bean<GdprBean> body.
     */
    public void fetchGdpr(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getGDPR(params.appendSign()).enqueue(new Callback<Bean<GdprBean>>() {
            @Override
            public void onResponse(Call<Bean<GdprBean>> call, Response<Bean<GdprBean>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                }else{
                    if (callback != null) {
                        callback.onError(null,600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<GdprBean>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable,600);
                }
            }
        });

    }

    /**
     * Same flow again, against hasShowGDPR; the GdprBean it returns is read by the caller after
     * casting.
     */
    public void checkGdprShown(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.hasShowGDPR(params.appendSign()).enqueue(new Callback<Bean<GdprBean>>() {
            @Override
            public void onResponse(Call<Bean<GdprBean>> call, Response<Bean<GdprBean>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                }else{
                    if (callback != null) {
                        callback.onError(null,600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<GdprBean>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable,600);
                }
            }
        });

    }


}
