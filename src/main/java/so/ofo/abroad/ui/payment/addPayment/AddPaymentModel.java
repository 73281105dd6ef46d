/*
 * Sends a new card to the server and turns the raw HTTP reply into a parsed result for a
 * caller-supplied callback. The request map starts from the shared common parameters, gains the
 * card fields and is signed before the asynchronous call is queued. The outcome arrives later on
 * the callback, either as a parsed Bean or as an error code.
 */
package so.ofo.abroad.ui.payment.addPayment;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class AddPaymentModel implements ApiServiceHolder {

    public void addCard(int setDefault, String method, String cardData,
                        final ResponseCallback callback) {
        RequestHashMap requestHashMap = CommonParams.buildCommonParams();
        requestHashMap.put("cc_data", cardData);
        requestHashMap.put("method", method);
        // setDefault is sent as its decimal string, so 1 becomes "1".
        requestHashMap.put("setDefault", String.valueOf(setDefault));
        Call<ResponseBody> call = apiService.addCreditCard(requestHashMap.appendSign());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a 2xx reply with a body is parsed; any other status, e.g. 500, goes to
                // onError with a null throwable and that HTTP code.
                if (response.body() != null && response.isSuccessful()) {
                    try {
                        // The body is read once as a string and parsed as a Bean wrapping a
                        // PaymentAccount; a read failure lands in the catch below.
                        Bean<PaymentAccount> result = (Bean<PaymentAccount>) JsonUtil.parseJson(response.body().string(), new TypeToken<Bean<PaymentAccount>>() {
                        }.getType());
                        callback.onSuccess(result);
                    } catch (IOException e) {
                        Logger.logError(e.getMessage());
                        callback.onError(e, 600);
                    }
                } else {
                    callback.onError(null, response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures use the same fixed code 600 as read failures, so callers
                // cannot tell them apart by code.
                callback.onError(t, 600);
            }
        });
    }
}
