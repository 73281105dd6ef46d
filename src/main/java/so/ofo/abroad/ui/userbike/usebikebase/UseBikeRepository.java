/*
 * Wraps Retrofit calls on `apiService`, the service taken from `ApiServiceHolder`. Each method
 * builds the common parameters, adds its own fields, signs them with `appendSign`, enqueues the
 * call and adapts the reply to a `ResponseCallback`. The methods handle failure differently: some
 * pass code 600 with a null or real throwable, some only log, and some drop the result.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.Logger;

public class UseBikeRepository implements ApiServiceHolder<UseBikeBean> {

    public void requestUseBikeInfo(String latitude, String longitude, String altitude, String timestamp, String carNo, final ResponseCallback callback) {
        // The raw `HashMap` is cast to `RequestHashMap` to sign it. `requestUseBikeNotice` assigns
        // the same builder's result to `RequestHashMap` directly. All fields are put in before
        // `appendSign` is called.
        HashMap params = CommonParams.buildCommonParams();
        params.put("lat", latitude);
        params.put("lng", longitude);
        params.put("altitude", altitude);
        params.put("timestamp", timestamp);
        params.put("carno", carNo);

        apiService.getUseBikeInfo(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<UseBikeBean>>() {
            @Override
            public void onResponse(Call<Bean<UseBikeBean>> call, Response<Bean<UseBikeBean>> response) {
                // Success needs a 2xx status and a non-null body. The whole `Bean` is passed on,
                // so the caller reads its error code. Otherwise `onError` gets a null throwable
                // with code 600, and `callback` is not null-checked on that path.
                if (response.body() != null && response.isSuccessful()) {
                    Bean bean = response.body();
                    if (callback != null) {
                        callback.onSuccess(bean);
                    }
                } else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<UseBikeBean>> call, Throwable t) {
                Logger.logError("getInfoBean---Throwable" + t.toString());
                callback.onError(t, 600);
            }
        });
    }

    /**
     * On success the callback gets null. A failed status or transport error is only logged, and
     * the callback is never called.
     */
    public void updateCarPassword(String mac, String lockToken, String datetime, String passwords, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("mac", mac);
        params.put("lock_token", lockToken);
        params.put("datetime", datetime);
        params.put("passwords", passwords);

        apiService.updateCarPwd(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null && response.isSuccessful()) {
                    Logger.logDebug("updateCarPwd Success");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    Logger.logError("updateCarPwd Failure");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.logError("updateCarPwd Failure" + t.toString());
            }
        });
    }


    public void updateOrderInfo(String orderNo, String unlockStatus, String unlockType, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);
        params.put("type", "0");
        // `type` is always "0", and a null `unlockStatus` or `unlockType` is sent as an empty
        // string.
        params.put("unlockStatus", (unlockStatus == null) ? "" : unlockStatus);
        params.put("unlockType", (unlockType == null) ? "" : unlockType);

        apiService.updateOrderInfo(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response counts as success here, including a non-2xx status or an empty
                // body.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }


    /**
     * Delivers the `UseBikeNotice` itself rather than its `Bean`, stamped with the current time.
     * The presenter casts it back to `UseBikeNotice`. A null callback, an unsuccessful or empty
     * response, null values or a transport failure never reach the callback.
     */
    public void requestUseBikeNotice(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getUseBikeNotice(params.appendSign()).enqueue(new Callback<Bean<UseBikeNotice>>() {
            @Override
            public void onResponse(Call<Bean<UseBikeNotice>> call, Response<Bean<UseBikeNotice>> response) {
                if (callback != null && response.body() != null && response.isSuccessful()) {
                    Bean<UseBikeNotice> bean = response.body();
                    UseBikeNotice useBikeNotice = bean.getValues();
                    if (useBikeNotice != null) {
                        useBikeNotice.setTimeStamp(System.currentTimeMillis());
                        callback.onSuccess(useBikeNotice);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<UseBikeNotice>> call, Throwable t) {

            }
        });
    }

    /**
     * Mirrors `requestUseBikeInfo` with only the order number added. The caller gets the whole
     * `Bean`, or code 600 with a null throwable for an unsuccessful response.
     */
    public void requestPinCode(String orderNo, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);

        apiService.getPinCode(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<UseBikeBean>>() {
            @Override
            public void onResponse(Call<Bean<UseBikeBean>> call, Response<Bean<UseBikeBean>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    Bean bean = response.body();
                    if (callback != null) {
                        callback.onSuccess(bean);
                    }
                } else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<UseBikeBean>> call, Throwable t) {
                Logger.logError("getInfoBean---Throwable" + t.toString());
                callback.onError(t, 600);
            }
        });
    }

}
