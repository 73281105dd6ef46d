/*
 * Sends the verification-code flow's requests: asking for a code by email or SMS, fetching a code
 * with the device location, registering or logging in with a received code, and checking whether
 * the email field should be shown. Every method builds the common parameters, adds its own fields,
 * signs the map through RequestHashMap.appendSign and enqueues the Retrofit call. The request
 * methods other than checkEmailRequired report through a ResponseCallback, using code 600 for
 * every failure; checkEmailRequired writes its result to PrefUtils instead.
 */
package so.ofo.abroad.ui.login.verifycode;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.bean.PreLoginBean;
import so.ofo.abroad.bean.VerifyCode;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.SystemUtils;

public class VerifyCodeRepository implements ApiServiceHolder<VerifyCode> {

  public void sendVerifyCodeWithEmail(String mobile, String ccc, String email,
      ResponseCallback listener) {
    // Email and SMS requests share postVerifyInfo and differ only in the type value, "0" here and
    // "1" for SMS, and in whether email carries an address.
    postVerifyInfo(mobile, ccc, email, "0", listener);
  }

  private void postVerifyInfo(String mobile, String ccc, String email, String type,
      ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("ccc", ccc);
    params.put("type", type);
    // A null email, as passed by sendVerifyCodeBySms, is replaced so the email key always holds a
    // string.
    if (email == null) {
      email = "";
    }
    params.put("email", email);
    apiService.verifyInfo(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<VerifyCode>>() {
      @Override
      public void onResponse(Call<Bean<VerifyCode>> call, Response<Bean<VerifyCode>> response) {
        if (listener != null) {
          // Success means a 2xx status with a body; other responses call onError with a null
          // throwable and code 600.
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

  public void sendVerifyCodeBySms(String mobile, String ccc, ResponseCallback listener) {
    postVerifyInfo(mobile, ccc, null, "1", listener);
  }

  /**
   * Sends tel, ccc and the coordinates as decimal strings, e.g. 51.5 becomes "51.5", to the
   * getVerifyCode endpoint.
   */
  public void fetchVerifyCode(String mobile, String ccc, double lat, double lng,
      ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("ccc", ccc);
    params.put("lng", String.valueOf(lng));
    params.put("lat", String.valueOf(lat));
    apiService.getVerifyCode(((RequestHashMap) params).appendSign())
        .enqueue(new Callback<Bean<VerifyCode>>() {
          @Override
          public void onResponse(Call<Bean<VerifyCode>> call,
              Response<Bean<VerifyCode>> response) {
            if (listener != null) {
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

  public void register(String mobile, String code, String ccc, String email,
      ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("code", code);
    // idfa carries the Android ID of the application context, obtained through SystemUtils.
    params.put("idfa", SystemUtils.getAndroidId(AbroadApplication.getInstance()));
    params.put("ccc", ccc);
    // Unlike postVerifyInfo, a null email is put as is here.
    params.put("email", email);
    apiService.register(((RequestHashMap) params).appendSign())
        .enqueue(new Callback<Bean<LoginInfo>>() {
          @Override
          public void onResponse(Call<Bean<LoginInfo>> call,
              Response<Bean<LoginInfo>> response) {
            // register and login accept only HTTP 200 exactly, with a body. Any other response
            // ends in onError(null, 600).
            if (listener != null && response.body() != null && response.code() == 200) {
              listener.onSuccess(response.body());
            } else if (listener != null) {
              listener.onError(null, 600);
            }
          }

          @Override
          public void onFailure(Call<Bean<LoginInfo>> call, Throwable t) {
            // Transport failures on register and login report the throwable with the same code
            // 600.
            if (listener != null) {
              listener.onError(t, 600);
            }
          }
        });
  }

  public void login(String mobile, String code, String ccc, ResponseCallback listener) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("tel", mobile);
    params.put("code", code);
    params.put("idfa", SystemUtils.getAndroidId(AbroadApplication.getInstance()));
    params.put("ccc", ccc);
    apiService.login(((RequestHashMap) params).appendSign())
        .enqueue(new Callback<Bean<LoginInfo>>() {
          @Override
          public void onResponse(Call<Bean<LoginInfo>> call,
              Response<Bean<LoginInfo>> response) {
            // Unlike postVerifyInfo's isSuccessful check, only status 200 passes: a 201 with a
            // body still ends in onError(null, 600).
            if (listener != null && response.body() != null && response.code() == 200) {
              listener.onSuccess(response.body());
            } else if (listener != null) {
              listener.onError(null, 600);
            }
          }

          @Override
          public void onFailure(Call<Bean<LoginInfo>> call, Throwable t) {
            if (listener != null) {
              listener.onError(t, 600);
            }
          }
        });
  }

  /**
   * 验证邮箱是输入框是否需要显示，同时传一下客户端定位到的经纬度，
   */
  public void checkEmailRequired(double lat, double lng,
      ResponseCallback callback) {
    HashMap<String, String> params = CommonParams.buildCommonParams();
    params.put("lat", String.valueOf(lat));
    params.put("lng", String.valueOf(lng));
    apiService.getIsShowInputEmail(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PreLoginBean>>() {
      @Override
      public void onResponse(Call<Bean<PreLoginBean>> call,
          Response<Bean<PreLoginBean>> response) {
        // The prefs are written only when the response is 2xx and both the body and its values are
        // present; otherwise they keep their earlier values.
        if (response.isSuccessful() && response.body() != null
            && response.body().getValues() != null) {
          PreLoginBean preLoginBean = response.body().getValues();
          // The flag is true only when getNotShowEmail returns 1; 0 or any other number stores
          // false.
          PrefUtils.putBoolean2("IS_NOT_SHOW_INPUT_EMAIL", preLoginBean.getNotShowEmail() == 1);
          PrefUtils.putString2("CURRENT_COUNTRY_CODE_FORM_NET",
              preLoginBean.getCountryCode());
        }
      }

      // A failed request leaves both preferences unchanged.
      @Override
      public void onFailure(Call<Bean<PreLoginBean>> call, Throwable t) {
      }
    });
  }
}
