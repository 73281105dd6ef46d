/*
 * Builds signed requests for repair reports, bike-number checks, illegal-parking reports and
 * unauthorized-lock reports, and enqueues them on apiService. Each method starts from the common
 * parameters, adds its own fields, signs the map with appendSign and forwards the asynchronous
 * result to a ResponseCallback. Network failures reach onError with the Throwable and code 600.
 * For the report calls, any successful HTTP status counts as success.
 */
package so.ofo.abroad.ui.repair;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.VerifyCode;
import so.ofo.abroad.bean.VerifyNumberBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class RepairApi implements ApiServiceHolder<VerifyCode>{

    /**
     * @param isReportByNumber 是否是车牌
     * @param number 车牌号或单号
     */
    public void submitRepair(boolean isReportByNumber, String number, String location, double lat, double lng, String reason, String imgUrls, String desc, final ResponseCallback callback) {
        // Latitude and longitude are sent as decimal strings made by String.valueOf, for example
        // 1.5 becomes "1.5".
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("loc", location);
        // isReportByNumber chooses the key for number: carno when true, orderno when false.
        if (isReportByNumber) {
            params.put("carno", number);
        } else {
            params.put("orderno", number);
        }
        params.put("reason", reason);
        params.put("imgUrls", imgUrls);
        params.put("description", desc);

        // The same flag also chooses the endpoint: reportRepair for a bike number, sendRepair for
        // an order number.
        Call<Bean> call = isReportByNumber ? apiService.reportRepair(((RequestHashMap) params).appendSign()):
                apiService.sendRepair(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // Success depends only on the HTTP status, not on whether a body is present. Other
                // statuses give onError(null, 600).
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                }else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

    /**
     * Only a non-null body reaches onSuccess. An empty body reports code 600 with no throwable.
     */
    public void checkBikeNumber(String number, final ResponseCallback callback) {
        // The number is sent under the carno key to verifyBikeNumber.
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("carno", number);

        Call<Bean<VerifyNumberBean>> call = apiService.verifyBikeNumber(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean<VerifyNumberBean>>() {
            @Override
            public void onResponse(Call<Bean<VerifyNumberBean>> call, Response<Bean<VerifyNumberBean>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<VerifyNumberBean>> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

    /**
     * The reason is sent under the description key, and the location under loc. Replies are
     * handled the same way as in submitRepair.
     */
    public void reportIllegalParking(String number, String address, String reason, double lat, double lng, String imgUrls, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("loc", address);
        params.put("imgUrls", imgUrls);
        params.put("carno", number);
        params.put("description", reason);

        Call<Bean> call = apiService.reportIllegaParking(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                }else {
                    callback.onError(null, 600);
                }

            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

    /**
     * Takes the same parameters and keys as reportIllegalParking but posts to
     * reportUnauthorizedLock.
     */
    public void reportUnauthorizedLock(String number, String address, String reason, double lat, double lng, String imgUrls, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("loc", address);
        params.put("imgUrls", imgUrls);
        params.put("carno", number);
        params.put("description", reason);

        Call<Bean> call = apiService.reportUnauthorizedLock(((RequestHashMap) params).appendSign());
        call.enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                }else {
                    callback.onError(null, 600);
                }

            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                callback.onError(t, 600);
            }
        });
    }

}
