/*
 * Builds signed request parameters for a plain verification-code request and a Facebook-linked
 * verification request, and turns each Retrofit outcome into a ResponseCallback call. Both methods
 * enqueue asynchronously and return at once; when the listener is null the result is discarded.
 */
package so.ofo.abroad.ui.login.fbverifycode;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FaceBookVerifyCode;
import so.ofo.abroad.bean.VerifyCode;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class FbVerifyCodeRepository implements ApiServiceHolder {

  public void fetchVerifyCode(String mobile, String ccc, double lat, double lng,
      ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("ccc", ccc);
    // Coordinates are sent as decimal strings, e.g. 51.5 becomes "51.5".
    params.put("lng", String.valueOf(lng));
    params.put("lat", String.valueOf(lat));
    // The cast needs buildCommonParams to return a RequestHashMap, otherwise a ClassCastException
    // is thrown before any request is sent.
    apiService.getVerifyCode(((RequestHashMap) params).appendSign())
        .enqueue(new Callback<Bean<VerifyCode>>() {
          @Override
          public void onResponse(Call<Bean<VerifyCode>> call,
              Response<Bean<VerifyCode>> response) {
            if (listener != null) {
              // Only a 2xx response with a body counts as success; anything else, such as a 404 or
              // an empty body, reaches onError with a null throwable and code 600.
              if (response.body() != null && response.isSuccessful()) {
                listener.onSuccess(response.body());
              } else {
                listener.onError(null, 600);
              }
            }
          }

          @Override
          public void onFailure(Call<Bean<VerifyCode>> call, Throwable t) {
            if (listener != null) {
              listener.onError(t, 600);
            }
          }
        });
  }

  public void fetchFacebookVerifyCode(String mobile, String email, String ccc, String userId,
      double lat, double lng, String name, String headImage, int sex, int ageMax, int ageMin,
      ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("email", email);
    params.put("ccc", ccc);
    // The Facebook user id is sent under the "code" key.
    params.put("code", userId);
    params.put("lng", String.valueOf(lng));
    params.put("lat", String.valueOf(lat));
    params.put("name", name);
    params.put("img", headImage);
    // Numeric profile fields are sent as decimal strings, for example sex 1 becomes "1".
    params.put("sex", String.valueOf(sex));
    params.put("ageMax", String.valueOf(ageMax));
    params.put("ageMin", String.valueOf(ageMin));
    apiService.facebookVerifyCode(((RequestHashMap) params).appendSign())
        .enqueue(new Callback<Bean<FaceBookVerifyCode>>() {
          @Override
          public void onResponse(Call<Bean<FaceBookVerifyCode>> call,
              Response<Bean<FaceBookVerifyCode>> response) {
            if (listener != null) {
              if (response.body() != null && response.isSuccessful()) {
                listener.onSuccess(response.body());
              } else {
                listener.onError(null, 600);
              }
            }
          }

          @Override
          public void onFailure(Call<Bean<FaceBookVerifyCode>> call, Throwable t) {
            // Network failures pass the throwable with the same code 600 used for rejected
            // responses.
            if (listener != null) {
              listener.onError(t, 600);
            }
          }
        });
  }
}
