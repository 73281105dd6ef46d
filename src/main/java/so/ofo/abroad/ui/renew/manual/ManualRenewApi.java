/*
 * Sends manual renewal and payment-status requests through the shared apiService and reports the
 * results asynchronously to a ResponseCallback. Each request starts from the common parameters,
 * adds its own fields, and is signed with appendSign before it is enqueued. When a response is
 * successful and has a non-null body, the callback gets onSuccess. Any other response gives
 * onError(null, 600). A network failure gives onError with the Throwable and the same code 600.
 */
package so.ofo.abroad.ui.renew.manual;

import android.text.TextUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class ManualRenewApi implements ApiServiceHolder {
    /**
     * Null or empty autorwId, nums and orgId are sent as empty strings, so those keys are always
     * in the signed map. renewSource is always "manual".
     */
    public void submitRenew(String policyId, String paymentId, String autorwId, String nums, String orgId,
                            final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("policyId", policyId);
        params.put("paymentId", paymentId);
        params.put("autorwId", TextUtils.isEmpty(autorwId) ? "" : autorwId);
        params.put("nums", TextUtils.isEmpty(nums) ? "" : nums);
        params.put("orgId", TextUtils.isEmpty(orgId) ? "" : orgId);
        params.put("renewSource", "manual");
        // The cast only works if buildCommonParams returns a RequestHashMap. The map returned by
        // appendSign is the one sent to renewPass.
        apiService.renewPass(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }

            }

            @Override
            public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

    /**
     * Looks up the state of orderNo for the given payment type. Every callback call here is
     * guarded, so a null callback only drops the result.
     */
    public void checkPayment(String orderNo, String type, final ResponseCallback callback) {

        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("orderNo", orderNo);
        params.put("type", type);

        apiService.paymentCheck(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                // Unsuccessful or empty responses are reported as onError(null, 600).
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {

                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });

    }
}
