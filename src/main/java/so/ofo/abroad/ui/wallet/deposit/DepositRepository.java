/*
 * Sends the deposit API requests and reduces each Retrofit outcome to one ResponseCallback call.
 * Both methods build the common parameter map, append a signature and enqueue the call on the
 * apiService supplied by ApiServiceHolder. A non-null body with a successful HTTP status goes to
 * onSuccess, and anything else goes to onError with status 600. Error codes inside the body are
 * left for the caller to check.
 */
package so.ofo.abroad.ui.wallet.deposit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class DepositRepository implements ApiServiceHolder {

    public void fetchDepositDetail(final ResponseCallback callback) {

        RequestHashMap request = CommonParams.buildCommonParams();
        apiService.getDepositDetail(request.appendSign()).enqueue(new Callback<Bean<DepositDetailBean>>() {
            @Override
            public void onResponse(Call<Bean<DepositDetailBean>> call, Response<Bean<DepositDetailBean>> response) {

                // A 2xx status with an empty body also counts as a failure, and the real HTTP
                // status is not passed on, only 600.
                if (response.body()!= null && response.isSuccessful()) {
                    // With a null callback the result is dropped.
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<DepositDetailBean>> call, Throwable t) {
                if (callback != null) {
                    // Transport failures keep their throwable, unlike the bad-response branch,
                    // which passes null.
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void transferToBalance(final ResponseCallback callback) {

        RequestHashMap request = CommonParams.buildCommonParams();

        apiService.transfterToBalance(request.appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // Checking the callback before the body gives the same outcomes as
                // fetchDepositDetail.
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
