/*
 * Sends the end-order request for a ride, with the uploaded images, an optional scanned code and
 * an end type, and reports the outcome through a ResponseCallback on Retrofit's asynchronous
 * queue. A non-2xx response and a transport failure both reach onError with code 600, so a caller
 * cannot tell them apart by code.
 */
package so.ofo.abroad.ui.reportqr;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.CountryUtil;

public class ReportQrModel implements ApiServiceHolder {

    public void submitEndOrder(String orderNo, String imgs, String qrCode, boolean isLta, String endType, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("imgs", imgs);
        params.put("orderno", orderNo);
        // A null code is sent as an empty string, so the qrCode key is always present.
        params.put("qrCode", qrCode == null ? "" : qrCode);
        // ltaQCRepair is added only when isLta is true; otherwise the key is left out rather than
        // sent as "0".
        if (isLta) {
            params.put("ltaQCRepair", "1");
        }
        params.put("endType", endType);
        params.put("endNoPay", CountryUtil.isDomesticMode() ? "1" : "0");

        // The cast relies on buildCommonParams returning a RequestHashMap at run time; otherwise
        // it throws ClassCastException. All keys are put before appendSign is called.
        apiService.getEndOrder(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<EndPayBean>>() {
            @Override
            public void onResponse(Call<Bean<EndPayBean>> call, Response<Bean<EndPayBean>> response) {
                if (callback != null) {
                    // On success the whole body is passed on, and it may be null. The caller must
                    // check the error code inside it.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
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
}
