/*
 * Wraps four signed API calls for the deposit: paying it, optionally for a top-up; paying the free
 * deposit; withdrawing it; and fetching its detail. Each method builds the common parameters, adds
 * its own, calls appendSign and enqueues the request. Every outcome goes to the same
 * ResponseCallback shape. A usable body goes to onSuccess, while a null body, a non-success HTTP
 * status or a transport failure goes to onError with code 600.
 */
package so.ofo.abroad.ui.wallet.deposit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.DepositWithDrawBean;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.StringUtils;

public class DepositModel implements ApiServiceHolder<Wallet> {

    /**
     * Null payment and organisation ids are sent as empty strings, so both keys are always
     * present. topupId is sent only when non-empty, so a plain deposit omits that key.
     */
    public void deposit(String paymentId, String orgId, String topupId, final ResponseCallback callback) {

        RequestHashMap<String> commonParams = CommonParams.buildCommonParams();
        commonParams.put("paymentid", paymentId == null ? "" : paymentId);
        commonParams.put("orgId", orgId == null ? "" : orgId);
        if (!StringUtils.isEmpty(topupId)) {
            commonParams.put("topupId", topupId);
        }
        // appendSign is called last, after every parameter is in the map.
        apiService.deposit(commonParams.appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {

            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {

                if (callback != null) {
                    if (null != response.body() && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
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

    /**
     * Unlike deposit, the account id is put as given, with no replacement for null.
     */
    public void freeDeposit(String paymentAccountId, final ResponseCallback callback) {
        RequestHashMap<String> commonParams = CommonParams.buildCommonParams();
        commonParams.put("paymentid", paymentAccountId);
        apiService.freeDeposit(commonParams.appendSign()).enqueue(new Callback<Bean<PaymentInfo>>() {
            @Override
            public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {

                if (callback != null) {
                    if (null != response.body() && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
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

    /**
     * Sends only the common parameters. The reply's values carry the tips that the presenter shows
     * on success.
     */
    public void withdrawDeposit(final ResponseCallback callback) {
        RequestHashMap<String> commonParams = CommonParams.buildCommonParams();
        apiService.depositWithdraw(commonParams.appendSign()).enqueue(new Callback<Bean<DepositWithDrawBean>>() {
            @Override
            public void onResponse(Call<Bean<DepositWithDrawBean>> call, Response<Bean<DepositWithDrawBean>> response) {

                // A null body or an unsuccessful HTTP status goes to onError with no throwable
                // and code 600, the same as the other calls.
                if (callback != null && null != response.body() && response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<DepositWithDrawBean>> call, Throwable t) {

                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Follows the same outcome rules as the other calls, with the callback null check done inside
     * each branch.
     */
    public void fetchDepositDetail(final ResponseCallback callback) {
        RequestHashMap<String> commonParams = CommonParams.buildCommonParams();
        apiService.getDepositDetail(commonParams.appendSign()).enqueue(
                new Callback<Bean<DepositDetailBean>>() {

                    @Override
                    public void onResponse(Call<Bean<DepositDetailBean>> call, Response<Bean<DepositDetailBean>> response) {

                        if (null != response.body() && response.isSuccessful()) {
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
                            callback.onError(t, 600);
                        }
                    }
                });
    }
}
