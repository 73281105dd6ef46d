/*
 * Requests logout with signed common parameters and parses the raw response body itself with
 * JsonUtil into a Bean, instead of leaving conversion to Retrofit. Only HTTP 200 with a body is
 * parsed. Other codes, read or parse exceptions, and transport failures reach onError with code
 * 600.
 */
package so.ofo.abroad.ui.settings;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.JsonUtil;

public class SettingsModel implements ApiServiceHolder<UserInfo> {

    public void requestLogout(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.logout(params.appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null && response.code() == 200) {
                    try {
                        // string() consumes the body, so it can be read only once. Any exception
                        // from reading or parsing goes to onError.
                        String content = response.body().string();
                        Bean bean = (Bean) JsonUtil.parseJson(content, new TypeToken<Bean>() {
                        }.getType());
                        callback.onSuccess(bean);
                    } catch (Exception e) {
                        callback.onError(e, 600);
                    }
                } else {
                    callback.onError(null, 600);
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
}
