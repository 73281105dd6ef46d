/*
 * Requests one page of the coupon list from the API service and reports the result through a
 * ResponseCallback.
 */
package so.ofo.abroad.ui.wallet.coupons;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.bean.CouponsBeanListBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class CouponModel implements ApiServiceHolder<CouponsBean> {

    public void fetchCoupons(int page,final ResponseCallback callback) {

        RequestHashMap<String> commonParams = CommonParams.buildCommonParams();
        // The page number goes as a string, and appendSign is called after every parameter is in
        // the map.
        commonParams.put("page", String.valueOf(page));
        apiService.getCouponsList(commonParams.appendSign()).enqueue(new Callback<Bean<CouponsBeanListBean>>() {
            @Override
            public void onResponse(Call<Bean<CouponsBeanListBean>> call, Response<Bean<CouponsBeanListBean>> response) {

                if (callback != null) {
                    // A null body or a non-success HTTP status becomes onError with a null
                    // throwable and code 600. A network failure also uses code 600 but passes its
                    // throwable. A null callback drops the result.
                    if (null != response.body() && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<CouponsBeanListBean>> call, Throwable t) {

                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
