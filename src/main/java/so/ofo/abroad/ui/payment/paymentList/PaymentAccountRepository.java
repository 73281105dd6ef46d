/*
 * Wraps the payment-account endpoints of apiService, which is inherited from ApiServiceHolder.
 * Each method starts from CommonParams.buildCommonParams(), adds its own fields, signs the map
 * with appendSign and enqueues an asynchronous Retrofit call. Results return through
 * ResponseCallback: onSuccess with the response body, or onError with a throwable or HTTP status,
 * and code 600 when the request itself failed. Every method accepts a null callback. The class
 * keeps no state, so its methods can be called in any order.
 */
package so.ofo.abroad.ui.payment.paymentList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CheckPaymentBean;
import so.ofo.abroad.bean.DelPayerRequestInfo;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.StringUtils;

public class PaymentAccountRepository implements ApiServiceHolder {

    /**
     * Success requires both a non-null body and a 2xx status. Anything else goes to onError with a
     * null throwable and the HTTP status.
     */
    public void getAllPayments(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.getAllPayment(params.appendSign())
                .enqueue(new Callback<Bean<ArrayList<PaymentAccount>>>() {
                    @Override public void onResponse(Call<Bean<ArrayList<PaymentAccount>>> call, Response<Bean<ArrayList<PaymentAccount>>> response) {
                        // A 2xx response with no body, such as 204, lands in the error branch with
                        // that status.
                        if (response.body() != null && response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else if (callback != null) {
                            callback.onError(null, response.code());
                        }
                    }

                    @Override public void onFailure(Call<Bean<ArrayList<PaymentAccount>>> call, Throwable t) {
                        if (callback != null) {
                            // 600 lies outside the HTTP status range, so callers can tell a
                            // transport failure from a server reply.
                            callback.onError(t, 600);
                        }
                    }
                });
    }


    /**
     * Calls the same endpoint as getAllPayments but adds orderno and total to the request, and
     * handles results the same way.
     */
    public void getPaymentsForOrder(String orderId, String price, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("orderno", orderId);
        params.put("total", price);

        // The cast is needed because params is declared as a raw HashMap, while buildCommonParams
        // returns a RequestHashMap.
        apiService.getAllPayment(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean<ArrayList<PaymentAccount>>>() {
                    @Override public void onResponse(Call<Bean<ArrayList<PaymentAccount>>> call, Response<Bean<ArrayList<PaymentAccount>>> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            if (callback != null) {
                                callback.onSuccess(response.body());
                            }
                        } else if (callback != null) {
                            callback.onError(null, response.code());
                        }
                    }

                    @Override public void onFailure(Call<Bean<ArrayList<PaymentAccount>>> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

    /**
     * 更改支付方式的默认选中状态
     * @param paymentId
     * @param orgId
     * @param callback
     */
    public void setDefaultPayment(String paymentId, String orgId, final ResponseCallback callback) {
        HashMap params = CommonParams.buildCommonParams();
        params.put("default_payment", paymentId);
        // A null or empty orgId is sent as an empty string, so the key is always present in the
        // signed map.
        params.put("orgId", StringUtils.isEmpty(orgId) ? "" : orgId);

        apiService.setPaymentDefault(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean>() {
                    @Override
                    public void onResponse(Call<Bean> call, Response<Bean> response) {
                        if (null != callback) {
                            // Only the HTTP status decides success here, so onSuccess may receive
                            // a null body, for example from an empty 2xx reply.
                            if ((null != response) && response.isSuccessful()) {
                                callback.onSuccess(response.body());

                            } else {
                                callback.onError(null, response.code());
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

    /**
     * 删除支付方式
     * @param paymentId
     * @param callback
     */
    public void deletePayment(String paymentId, final ResponseCallback callback) {

        HashMap params = CommonParams.buildCommonParams();
        // Deletion is keyed by account id. Compare deletePayerByOrg below, which is keyed by
        // orgId.
        params.put("paymentId", paymentId);

        apiService.deletePayment(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean>() {
                    @Override public void onResponse(Call<Bean> call, Response<Bean> response) {
                        if (null != callback) {
                            if ((null != response) && response.isSuccessful()) {
                                callback.onSuccess(response.body());
                            } else {
                                callback.onError(null, response.code());
                            }
                        }
                    }

                    @Override public void onFailure(Call<Bean> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

    /**
     * Deletes by organisation through deletePayment2. The body of a successful reply carries a
     * DelPayerRequestInfo that the caller can pass on.
     */
    public void deletePayerByOrg(String orgId, final ResponseCallback callback){
        HashMap params = CommonParams.buildCommonParams();
        params.put("orgId", orgId);

        apiService.deletePayment2(((RequestHashMap) params).appendSign())
                .enqueue(new Callback<Bean<DelPayerRequestInfo>>() {
                    @Override public void onResponse(Call<Bean<DelPayerRequestInfo>> call, Response<Bean<DelPayerRequestInfo>> response) {
                        if (null != callback) {
                            if ((null != response) && response.isSuccessful()) {
                                callback.onSuccess(response.body());
                            } else {
                                callback.onError(null, response.code());
                            }
                        }
                    }

                    @Override public void onFailure(Call<Bean<DelPayerRequestInfo>> call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }

    /**
     * 根据第三方（添加支付方式／行程支付）支付结果反馈结果
     * @param params 传递参数
     * @param type   操作方式（1:绑定 2:支付）
     * @param callback
     */
    public void submitPayResult(TreeMap<String, String> params, int type, final ResponseCallback callback) {
        HashMap parms = CommonParams.buildCommonParams();
        // Caller entries are merged over the common parameters, so a matching key replaces the
        // common value. sender is written afterwards, so it is always "2" whatever the caller
        // passed.
        parms.putAll(params);
        parms.put("sender", "2");
        Call<Bean<TripsBean>> call = null;
        // Only types 1 (bindResult) and 2 (payResult) assign call. Any other value leaves it null,
        // so type must be 1 or 2.
        switch (type) {
            case 1:
                call = apiService.bindResult(((RequestHashMap) parms).appendSign());
                break;
            case 2:
                call = apiService.payResult(((RequestHashMap) parms).appendSign());
                break;
        }
        call.enqueue(new Callback<Bean<TripsBean>>() {
            @Override
            public void onResponse(Call<Bean<TripsBean>> call, Response<Bean<TripsBean>> response) {
                if (callback != null) {
                    if (null != response.body() && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<TripsBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }


    /**
     * Asks the server for a payment check and returns a CheckPaymentBean in the body.
     */
    public void checkPayment(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();

        apiService.checkPayment(params.appendSign())
                .enqueue(new Callback<Bean<CheckPaymentBean>>() {
                    @Override public void onResponse(Call<Bean<CheckPaymentBean>>call, Response<Bean<CheckPaymentBean>> response) {
                        if (callback != null) {
                            if (response.body() != null && response.isSuccessful()) {
                                callback.onSuccess(response.body());
                            }else {
                                // Unlike the other methods, a non-success reply reports 600
                                // instead of the HTTP status, so it looks the same to callers as a
                                // transport failure.
                                callback.onError(null, 600);
                            }
                        }
                    }

                    @Override public void onFailure(Call<Bean<CheckPaymentBean>>call, Throwable t) {
                        if (callback != null) {
                            callback.onError(t, 600);
                        }
                    }
                });
    }
}
