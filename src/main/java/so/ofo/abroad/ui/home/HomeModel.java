/*
 * Sends three signed requests through the shared API service (push token binding, update check,
 * country lookup by coordinates) and reports each outcome asynchronously to a ResponseCallback.
 * Each method starts from the common parameter map, adds its own fields, signs the map and
 * enqueues the call, so callbacks arrive later, outside the calling method. Transport failures
 * always report code 600. The two raw-body calls parse the JSON themselves into a typed Bean
 * before passing it on.
 */
package so.ofo.abroad.ui.home;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.UpdateVersionBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.Logger;

public class HomeModel implements ApiServiceHolder {
  public void uploadPushToken(String pushToken, final ResponseCallback callback) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("pushToken", pushToken);
    // The cast works only if buildCommonParams returns a RequestHashMap; otherwise a
    // ClassCastException is thrown before any request is made.
    Call<Bean> call = apiService.bindPushToken(((RequestHashMap) params).appendSign());
    call.enqueue(new Callback<Bean>() {
      @Override public void onResponse(Call<Bean> call, Response<Bean> response) {
        // Success needs both a parsed body and exactly HTTP 200, so a 204 or any other status goes
        // to onError with a null throwable and that status.
        if (response.body() != null && response.code() == 200) {
          callback.onSuccess(response.body());
        } else {
          callback.onError(null, response.code());
        }
      }

      @Override public void onFailure(Call<Bean> call, Throwable t) {
        // 600 stands in for an HTTP status when the request never got a response.
        callback.onError(t, 600);

      }
    });
  }

  public void fetchUpdateVersion(String hotfixVersion, String moblietype, String systemversion,
      final ResponseCallback callback) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("curversion", hotfixVersion);
    params.put("moblietype", moblietype);
    params.put("systemversion", systemversion);
    Call<ResponseBody> call = apiService.getUpdateVersion(((RequestHashMap) params).appendSign());
    call.enqueue(new Callback<ResponseBody>() {

      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Unlike fetchCountryByLocation, an empty body or a non-2xx status is reported as 600
        // rather than the real HTTP status.
        if (response.body() == null || !response.isSuccessful()) {
          callback.onError(null, 600);
          return;
        }

        Bean bean;
        try {
          // string() consumes the body, so it can be read only once here; the anonymous TypeToken
          // subclass keeps the Bean<UpdateVersionBean> generic type at runtime so the nested
          // values are built as UpdateVersionBean.
          bean = (Bean) JsonUtil.parseJson(response.body().string(),
              new TypeToken<Bean<UpdateVersionBean>>() {
              }.getType());
          // If parsing yields null, getMsg throws a NullPointerException, which the catch below
          // turns into onError with 600.
          Logger.logError("getUpdateVersion---Msg" + bean.getMsg()+ "getUpdateVersion---errorcode:" + bean.getErrorCode());
          callback.onSuccess(bean);
        } catch (Exception e) {
          callback.onError(e, 600);
        }
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(t, 600);
      }

    });
  }

  public void fetchCountryByLocation(double longitude, double latitude,
      final ResponseCallback callback) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("lng", String.valueOf(longitude));
    params.put("lat", String.valueOf(latitude));
    Call<ResponseBody> call = apiService.getCCCByLocation(((RequestHashMap) params).appendSign());
    call.enqueue(new Callback<ResponseBody>() {

      @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() == null || !response.isSuccessful()) {
          // Here the real HTTP status is passed on, for example 500, rather than 600.
          callback.onError(null, response.code());
          return;
        }

        Bean bean;
        try {
          bean = (Bean) JsonUtil.parseJson(response.body().string(),
              new TypeToken<Bean<CountryBean>>() {
              }.getType());
          Logger.logError("getCCCByLocation---Msg" + bean.getMsg()+ "getCCCByLocation---errorcode:" + bean.getErrorCode());
          callback.onSuccess(bean);
        } catch (Exception e) {
          // A parse failure reports the HTTP status, so malformed JSON on a 200 response arrives
          // as onError(e, 200).
          callback.onError(e, response.code());
        }
      }

      @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(t, 600);
      }
    });
  }
}
