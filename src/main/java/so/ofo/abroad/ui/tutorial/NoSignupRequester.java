/*
 * Requests a template token without signup by adding the device's android_id (sent as idfa) and
 * the given coordinates to the common parameters, signing them, and enqueueing the call. The
 * result arrives asynchronously and is written only to TutorialPrefs. Callers learn the outcome by
 * reading getTokenRequestStatus, which is set to 23, 24 or 25 when the request finishes and keeps
 * its previous value until then.
 */
package so.ofo.abroad.ui.tutorial;

import android.provider.Settings;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.NoSignupBean;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class NoSignupRequester implements ApiServiceHolder<NoSignupBean> {
    public void requestNoSignupToken(String lat, String lng) {
        HashMap params = CommonParams.buildCommonParams();
        String deviceId = Settings.Secure.getString(AbroadApplication.getInstance().getContentResolver(), "android_id");
        params.put("idfa", deviceId);
        params.put("lat", lat);
        params.put("lng", lng);
        // The cast requires buildCommonParams to return a RequestHashMap; otherwise a
        // ClassCastException is thrown before anything is sent.
        Call call = this.apiService.getNoSignupToken(((RequestHashMap)params).appendSign());
        call.enqueue(new Callback<Bean<NoSignupBean>>() {
            @Override
            public void onResponse(Call<Bean<NoSignupBean>> call, Response<Bean<NoSignupBean>> response) {
                // A null body and an unsuccessful HTTP code both count as failure and store status
                // 25.
                if(response.body() != null && response.isSuccessful()) {
                    Bean noSignupBeanBean = response.body();
                    if(noSignupBeanBean.getErrorCode() == 200) {
                        NoSignupBean bean = (NoSignupBean)noSignupBeanBean.getValues();
                        // Token and count are saved before the status, so a reader that sees 23
                        // finds them already stored.
                        TutorialPrefs.saveTemplateToken(bean.getToken());
                        TutorialPrefs.saveFreeRideCost(bean.getFeeeTimesLeft());
                        TutorialPrefs.saveTokenRequestStatus(23);
                    } else if(noSignupBeanBean.getErrorCode() == 40077) {
                        // Error code 40077 marks the device as signed up and leaves any saved
                        // token unchanged.
                        TutorialPrefs.saveSignedUp(true);
                        TutorialPrefs.saveTokenRequestStatus(24);
                    } else {
                        TutorialPrefs.saveTokenRequestStatus(25);
                    }
                } else {
                    TutorialPrefs.saveTokenRequestStatus(25);
                }

            }

            @Override
            public void onFailure(Call<Bean<NoSignupBean>> call, Throwable t) {
                TutorialPrefs.saveTokenRequestStatus(25);
            }
        });
    }
}
