/*
 * Fetches one page of wallet detail records for a given type and hands the result to a
 * ResponseCallback asynchronously.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.bean.WalletDetail;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class WalletDetailModel implements ApiServiceHolder<Wallet> {
    public void loadDetails(String type, int page, final ResponseCallback callback) {
        HashMap paramMap = CommonParams.buildCommonParams();
        paramMap.put("type", type);
        paramMap.put("page", String.valueOf(page));
        // The request is queued with Retrofit, so the callback runs later and loadDetails returns
        // at once.
        apiService.getWalletDetailList(((RequestHashMap) paramMap).appendSign()).enqueue(new Callback<Bean<List<WalletDetail>>>() {
            @Override
            public void onResponse(Call<Bean<List<WalletDetail>>> call, Response<Bean<List<WalletDetail>>> response) {
                // With a null callback the outcome is ignored.
                if (callback != null) {
                    // A body is passed on only for a successful HTTP response. Anything else,
                    // including a network failure below, reports code 600 with no throwable, so
                    // callers can't tell the two apart.
                    if ((response.body() != null) && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<List<WalletDetail>>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(null, 600);
                }
            }
        });
    }
}
