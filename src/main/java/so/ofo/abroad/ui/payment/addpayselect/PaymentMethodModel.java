/*
 * Wraps two signed server calls for the payment selection screen: listing the available payment
 * methods and fetching the pre-authorisation data for one method. Each builds the shared common
 * parameters, signs them and enqueues the Retrofit call. Retrofit converts the body straight into
 * a Bean, so a good reply is handed to the callback unchanged, and errors arrive as an HTTP status
 * or the fixed code 600.
 */
package so.ofo.abroad.ui.payment.addpayselect;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PayMethod;
import so.ofo.abroad.bean.PreAuthRequestInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class PaymentMethodModel implements ApiServiceHolder {
    /**
     * 获取所有可用的支付方式
     */
    public void fetchPaymentMethods(final ResponseCallback callback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        Call<Bean<List<PayMethod>>> call = apiService.paymentMethod(requestHashMap.appendSign());
        call.enqueue(new Callback<Bean<List<PayMethod>>>() {
            @Override
            public void onResponse(Call<Bean<List<PayMethod>>> call, Response<Bean<List<PayMethod>>> response) {
                // With a null callback the reply is dropped.
                if (callback != null) {
                    // Only a 2xx reply with a body counts as success; anything else goes to
                    // onError with a null throwable and the HTTP status.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, response.code());
                    }

                }
            }

            @Override
            public void onFailure(Call<Bean<List<PayMethod>>> call, Throwable t) {
                // Transport failures pass the throwable with the fixed code 600.
                callback.onError(t, 600);
            }
        });
    }

    /**
     * 获取调用授权时需要的 PreAuthRequestInfo 信息
     */
    public void fetchPayMethodAuth(String payMethodId, final ResponseCallback callback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        // The chosen method id is sent under the orgId key.
        requestHashMap.put("orgId", payMethodId);
        Call<Bean<PreAuthRequestInfo>> call = apiService.payMethodAuth(requestHashMap.appendSign());
        call.enqueue(new Callback<Bean<PreAuthRequestInfo>>() {
            @Override
            public void onResponse(Call<Bean<PreAuthRequestInfo>> call, Response<Bean<PreAuthRequestInfo>> response) {
                if (callback != null) {
                    // Same rule as the list call: a body and a 2xx status, otherwise the HTTP
                    // status is reported.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, response.code());
                    }

                }
            }

            @Override
            public void onFailure(Call<Bean<PreAuthRequestInfo>> call, Throwable t) {
                // Failures again report the throwable with code 600.
                callback.onError(t, 600);
            }
        });
    }
}
