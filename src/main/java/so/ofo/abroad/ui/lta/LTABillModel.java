/*
 * Fetches the bill from the API with the shared signed request parameters and reports it through a
 * ResponseCallback; apiService is inherited from ApiServiceHolder.
 */
package so.ofo.abroad.ui.lta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LTABillBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class LTABillModel implements ApiServiceHolder<LTABillBean> {
    private final String TAG = LTABillModel.class.getSimpleName();

    /**
     * Adds lta=1 to the common parameters before appendSign is applied. The callback gets the body
     * only when the HTTP status is successful and the body is non-null; any other reply, or a
     * transport failure, reports error code 600, with a null throwable for a bad reply. A null
     * callback means the reply is ignored.
     */
    public void requestBill(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("lta", "1");
        apiService.getLTABill(params.appendSign()).enqueue(new Callback<Bean<LTABillBean>>() {

            @Override
            public void onResponse(Call<Bean<LTABillBean>> call, Response<Bean<LTABillBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<LTABillBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
