/*
 * Requests the onboarding step data from the API and passes the reply to a ResponseCallback;
 * apiService comes from ApiServiceHolder.
 */
package so.ofo.abroad.ui.onboarding;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.OneLastStepBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class OnboardingModel implements ApiServiceHolder{


    /**
     * Sends only the signed common parameters. A successful HTTP status with a non-null body goes
     * to onSuccess; otherwise, or on a transport failure, onError gets code 600, with a null
     * throwable for a bad reply. Nothing is reported when the callback is null.
     */
    public void requestStep( final ResponseCallback callback){
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.oneLastStep(params.appendSign()).enqueue(new Callback<Bean<OneLastStepBean>>() {
            @Override
            public void onResponse(Call<Bean<OneLastStepBean>> call, Response<Bean<OneLastStepBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<OneLastStepBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

}
