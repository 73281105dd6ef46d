/*
 * Builds request parameters for the pass endpoints and adapts Retrofit's callbacks to
 * ResponseCallback. Each method starts from CommonParams, adds its own fields and calls appendSign
 * before enqueueing on apiService, which comes from ApiServiceHolder. A null body or an
 * unsuccessful HTTP status becomes onError(null, 600), and a transport failure becomes onError(t,
 * 600). A body that arrives is passed to onSuccess whatever its errorCode, and the presenter
 * checks that code.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.text.TextUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class PassRepository implements ApiServiceHolder<PassPolicy> {

    //获取通行卡套餐
    public void requestPassPolicy(String productType, boolean isTrial,
                                  final ResponseCallback callback) {
        // All fields are put before appendSign, which is called last.
        RequestHashMap params = CommonParams.buildCommonParams();
        // The trial flag becomes freeweek "1" or "0". This method never checks for a null
        // callback, so callers must pass one.
        params.put("passId", productType);
        params.put("freeweek", isTrial ? "1" : "0");
        apiService.getPolicyPass(params.appendSign())
                .enqueue(new Callback<Bean<PassPolicy>>() {
                    @Override
                    public void onResponse(Call<Bean<PassPolicy>> call, Response<Bean<PassPolicy>> response) {
                        // Also reached for a non-2xx status that still has a body; both cases use
                        // the same failure code, 600.
                        if (response.body() == null || !response.isSuccessful()) {
                            callback.onError(null, 600);
                        } else {
                            callback.onSuccess(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<PassPolicy>> call, Throwable t) {
                        // The Throwable is passed on so the caller can show the I/O error.
                        callback.onError(t, 600);
                    }
                });
    }

    //获取通行卡可用支付列表
    public void requestPassPayments(String productId, String groupIntent, final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("policyId", productId);
        // A null or empty groupIntent is sent as "", so the nums key is always present.
        params.put("nums", TextUtils.isEmpty(groupIntent) ? "" : groupIntent);
        apiService.getPassAllPayment(params.appendSign()).enqueue(new Callback<Bean<ArrayList<PaymentAccount>>>() {
            @Override
            public void onResponse(Call<Bean<ArrayList<PaymentAccount>>> call, Response<Bean<ArrayList<PaymentAccount>>> response) {
                // A null body or unsuccessful status is reported as onError(null, 600). A null
                // callback is ignored.
                if (response.body() != null && response.isSuccessful() && callback != null) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<ArrayList<PaymentAccount>>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    //通行卡购买
    public void purchasePass(String productType, String cardId, boolean isTrial,
                             String groupIntent, String referralCode, ResponseCallback callback) {
        // Defaults packetId to "0", the same default that PassPresenter.purchasePass uses.
        purchasePassWithPacket(productType, cardId, isTrial,
                groupIntent, referralCode, "0", callback);
    }

    //通行卡购买
    public void purchasePassWithPacket(String productType, String cardId, boolean isTrial,
                                       String groupIntent, String referralCode, String packetId, final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("policyId", productType);
        params.put("paymentId", cardId);
        params.put("freeweek", isTrial ? "1" : "0");
        // nums and orgId get an empty string when their input is empty, while packetId is sent as
        // given.
        params.put("nums", TextUtils.isEmpty(groupIntent) ? "" : groupIntent);
        params.put("orgId", TextUtils.isEmpty(referralCode) ? "" : referralCode);
        params.put("packetId", packetId);
        apiService.purchasePass(params.appendSign())
                .enqueue(new Callback<Bean<PaymentInfo>>() {
                    @Override
                    public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                        // A null callback drops the response here. onFailure calls the callback
                        // without a check, so callers must pass a non-null callback.
                        if (callback != null) {
                            if (response.body() == null || !response.isSuccessful()) {
                                callback.onError(null, 600);
                            } else {
                                callback.onSuccess(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {
                        callback.onError(t, 600);
                    }
                });
    }

    //通行卡续费
    public void renewPass(String productType, String cardId, String groupIntent, String referralCode, String packetId,
                          final ResponseCallback callback) {
        // Has the same fields as purchasePassWithPacket except freeweek.
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("policyId", productType);
        params.put("paymentId", cardId);
        params.put("nums", TextUtils.isEmpty(groupIntent) ? "" : groupIntent);
        params.put("orgId", TextUtils.isEmpty(referralCode) ? "" : referralCode);
        params.put("packetId", packetId);
        apiService.renewPass(params.appendSign())
                .enqueue(new Callback<Bean<PaymentInfo>>() {
                    @Override
                    public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                        // The null-callback rule is the same as for purchasePassWithPacket:
                        // checked here, not in onFailure.
                        if (callback != null) {
                            if (response.body() == null || !response.isSuccessful()) {
                                callback.onError(null, 600);
                            } else {
                                callback.onSuccess(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<PaymentInfo>> call, Throwable t) {
                        callback.onError(t, 600);
                    }
                });
    }

    //后台查询订单支付状态
    public void checkPayment(String payInfo, String payType, final ResponseCallback callback) {
        // payInfo is the order number, sent as orderNo; payType is sent as type.
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("orderNo", payInfo);
        params.put("type", payType);
        apiService.paymentCheck(params.appendSign())
                .enqueue(new Callback<Bean<PaymentInfo>>() {
                    @Override
                    public void onResponse(Call<Bean<PaymentInfo>> call, Response<Bean<PaymentInfo>> response) {
                        // As with requestPassPayments, an empty or unsuccessful response is
                        // reported as onError(null, 600).
                        if (response.body() != null && response.isSuccessful() && callback != null) {
                            callback.onSuccess(response.body());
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

    /**
     * 变更通行卡周期
     */
    public void requestChangePeriodicity(String policyId, String type, String switchType, final ResponseCallback callback) {
        // type is sent as category and switchType as packetId. The raw Bean type carries no
        // values, only the code and the message.
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("policyId", policyId);
        params.put("category", type);
        params.put("packetId", switchType);
        apiService.getChangePeriodicity(params.appendSign())
                .enqueue(new Callback<Bean>() {
                    @Override
                    public void onResponse(Call<Bean> call, Response<Bean> response) {
                        // A null callback is ignored on both paths here, unlike in the purchase
                        // and renewal requests.
                        if (response.body() != null && response.isSuccessful() && callback != null) {
                            callback.onSuccess(response.body());
                        } else if (callback != null) {
                            callback.onError(null, 600);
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
