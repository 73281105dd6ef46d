/*
 * Fetches one page of credit records over Retrofit and reports the outcome to the CreditCallback
 * passed to the constructor. fetchRecords adds paging fields to the common parameters and reads
 * the raw response body as a string. It parses that string with Gson into a
 * Bean<DataObjectCredit>. onSuccess runs only when the parsed error code is 200 and the values are
 * non-null. Transport, HTTP and parsing failures are all reported with code 600.
 */
package so.ofo.abroad.ui.proifle.credit;

import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DataObjectCredit;
import so.ofo.abroad.network.APIService;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.network.RetrofitClient;
import so.ofo.abroad.utils.JsonUtil;
import so.ofo.abroad.utils.StringUtils;

public class CreditPresenterImpl implements CreditPresenter {

    APIService apiService;
    CreditCallback callback;

    public CreditPresenterImpl(CreditCallback creditCallback) {
        apiService = RetrofitClient.createDefaultApiService();
        this.callback = creditCallback;
    }

    @Override
    public void fetchRecords(int pageIndex, int pageSize) {
        // The paging values go as decimal strings, so page 2 with size 20 becomes curPage "2" and
        // pageSize "20". Both are put before appendSign is called on the map.
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("curPage", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        apiService.getCreditRecords(params.appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null body and a non-2xx status both lead to onError(600) with a null cause.
                // The cast selects the Throwable overload, since a bare null would match both
                // onError methods.
                if (response.body() == null || !response.isSuccessful()) {
                    callback.onError(600, (Throwable) null);
                } else if (response.isSuccessful()) {
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // Bean<DataObjectCredit>, which a plain class literal would lose to
                        // erasure.
                        Bean<DataObjectCredit> creditBean = JsonUtil.parseJson(StringUtils.readStream(response.body().byteStream()), new TypeToken<Bean<DataObjectCredit>>() {
                        }.getType());
                        if (creditBean != null && creditBean.getErrorCode() == 200) {
                            DataObjectCredit dataObjectCredit = creditBean.getValues();
                            if (dataObjectCredit != null) {
                                callback.onSuccess(dataObjectCredit);
                            } else {
                                // 空列表
                                callback.onError(600, "");
                            }
                        } else {
                            // A non-200 server code is passed through with its message instead of
                            // being replaced by 600.
                            callback.onError(creditBean.getErrorCode(), creditBean.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception from reading, parsing or the checks above becomes
                        // onError(600, e).
                        callback.onError(600, e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and cancelled calls arrive here, and their cause is passed on.
                callback.onError(600, t);
            }
        });
    }
}
