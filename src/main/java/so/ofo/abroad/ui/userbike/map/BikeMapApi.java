/*
 * Sends three signed requests through Retrofit: the unfinished order, nearby bikes, and the price
 * of a bike. Each starts from the common parameters, adds its own keys, signs them by casting to
 * RequestHashMap, and enqueues the call asynchronously. apiService is not declared in this class,
 * so it comes from ApiServiceHolder. Results reach a ResponseCallback, and every failure path
 * reports code 600: with a null throwable for bad responses and with the throwable for transport
 * or parse errors.
 */
package so.ofo.abroad.ui.userbike.map;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BikePriceBean;
import so.ofo.abroad.bean.CarsBean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.StringUtils;

public class BikeMapApi implements ApiServiceHolder<UseBikeBean> {
    public void fetchUnfinishedOrder(String fromPage, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        // An empty fromPage, as judged by StringUtils.isEmpty, sends "0"; any other value is sent
        // unchanged, such as "-1" from the map presenter.
        params.put("refreshCount", StringUtils.isEmpty(fromPage) ? "0" : fromPage);
        // The cast requires buildCommonParams to return a RequestHashMap; appendSign runs after
        // every parameter is added.
        apiService.getUseBikeUnfinished(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<EndPayBean>>() {
            @Override
            public void onResponse(Call<Bean<EndPayBean>> call, Response<Bean<EndPayBean>> response) {
                // A null callback is tolerated here and in fetchBikePrice, where the response is
                // then dropped.
                if (callback != null) {
                    // A missing body or a non-2xx status is reported as 600 without a throwable.
                    if (response.body() == null || !response.isSuccessful()) {
                        callback.onError(null, 600);
                    } else {
                        Bean<EndPayBean> bean = response.body();
                        if (bean != null) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onError(null, 600);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<EndPayBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void fetchNearbyCars(double lat, double lng, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("draggingLng", String.valueOf(lng));
        params.put("draggingLat", String.valueOf(lat));
        // The body is taken raw and parsed by hand instead of being converted by Retrofit.
        apiService.getNearbyofoCar(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    callback.onError(null, 600);
                } else {
                    String resultJson = null;
                    try {
                        resultJson = StringUtils.readStream(response.body().byteStream());
                        // The anonymous TypeToken subclass keeps the generic type Bean<CarsBean>,
                        // which a plain class literal would lose.
                        Type type = new TypeToken<Bean<CarsBean>>() {
                        }.getType();
                        Bean<CarsBean> bean = JsonUtil.parseJson(resultJson, type);
                        // onSuccess runs inside the try, so an exception thrown by the callback
                        // itself is also reported through onError with 600.
                        callback.onSuccess(bean);
                    } catch (Exception e) {
                        callback.onError(e, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Unlike the other two requests, this path calls the callback without a null
                // check.
                callback.onError(t, 600);
            }
        });
    }

    public void fetchBikePrice(String bomNum, String carNo, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("bomNum", bomNum);
        // The server keys are "bomNum" and "carno", filled from the two arguments in that order.
        params.put("carno", carNo);
        apiService.getBikePrice(((RequestHashMap) params).appendSign()).enqueue(new retrofit2.Callback<Bean<BikePriceBean>>() {
            @Override
            public void onResponse(Call<Bean<BikePriceBean>> call, Response<Bean<BikePriceBean>> response) {
                if (callback != null) {
                    if (response.body() == null || !response.isSuccessful()) {
                        callback.onError(null, 600);
                    } else {
                        Bean<BikePriceBean> bean = response.body();
                        // The bean is passed on without checking its error code; the caller checks
                        // it.
                        callback.onSuccess(bean);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<BikePriceBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
