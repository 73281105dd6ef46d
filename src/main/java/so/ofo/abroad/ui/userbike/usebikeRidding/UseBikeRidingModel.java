/*
 * Sends the ride screen's network requests: ending an order, uploading the recorded path, fetching
 * the end-of-order notice, the rebalance fee and the LTA check. Each method starts from
 * CommonParams.buildCommonParams() and adds its own fields. When a Location is given, it adds
 * coordinates through addLocationParams. It then signs the map with RequestHashMap.appendSign()
 * and enqueues an asynchronous Retrofit call on the holder's apiService. Results reach the caller
 * through a ResponseCallback, and transport failures are reported as error code 600; uploadPath
 * takes no callback and clears stored locations after a successful upload.
 */
package so.ofo.abroad.ui.userbike.usebikeRidding;

import android.location.Location;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class UseBikeRidingModel implements ApiServiceHolder<UseBikeBean> {

    private final String TAG = "UseBikeRidingModel";

    /**
     * Ends the order and attaches the stored location path. forceEnd is sent as a decimal string,
     * endNoPay is "1" only in domestic mode, sTime is the send time in milliseconds, and clickTime
     * is the saved end_trip_confirm_time preference, or "0" if none is saved. A successful
     * response with a body passes the whole Bean to onSuccess; anything else, including an empty
     * body, calls onError(null, 600).
     */
    public void endOrder(String orderNo, String carno, String type, final int forceEnd, Location location, final ResponseCallback callback) {
        // 附带上oder location信息
        String locationPath = new LocationDao().getOrderLocationsJson(orderNo);

        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("carno", carno);
        params.put("path", locationPath);
        params.put("orderno", orderNo);
        params.put("forceEnd", String.valueOf(forceEnd));
        params.put("endType", type);
        params.put("endNoPay", CountryUtil.isDomesticMode() ? "1" : "0");
        params.put("sTime", String.valueOf(System.currentTimeMillis()));
        params.put("clickTime", String.valueOf(PrefUtils.getLong("end_trip_confirm_time", 0L)));
        addLocationParams(params, location);

        // The cast assumes buildCommonParams returns a RequestHashMap; any other HashMap would
        // throw ClassCastException here and in every other request method.
        apiService.getEndOrder(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<EndPayBean>>() {
            @Override
            public void onResponse(Call<Bean<EndPayBean>> call, Response<Bean<EndPayBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<EndPayBean>> call, Throwable t) {
                Logger.logInfo("endOrder---Throwable" + t.toString());
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Uploads the recorded path for orderNo on its own; when no path is stored, nothing is sent.
     * There is no callback, and a failed request is dropped without notice.
     */
    public void uploadPath(final String orderNo) {
        final LocationDao locationDao = new LocationDao();
        String path = locationDao.getOrderLocationsJson(orderNo);
        if (StringUtils.isEmpty(path)) {
            Logger.logInfo(TAG, "path is null");
            return;
        }
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("orderno", orderNo);
        params.put("path", path);
        apiService.uploadPath(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // Stored locations are cleared only after a successful response, so a failed
                    // upload leaves them in place.
                    locationDao.clear();
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the notice shown before ending a ride. Unlike the other callbacks, onSuccess
     * receives response.body().getValues() rather than the whole Bean. A response that is
     * unsuccessful or has no body calls neither onSuccess nor onError.
     */
    public void fetchEndOrderNotice(String orderno, String carno, Location location, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("carno", carno);
        params.put("orderno", orderno);
        params.put("endNoPay", CountryUtil.isDomesticMode() ? "1" : "0");
        addLocationParams(params, location);
        apiService.getEndOrderNotice(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<UseBikeNotice>>() {
            @Override
            public void onResponse(Call<Bean<UseBikeNotice>> call, Response<Bean<UseBikeNotice>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body().getValues());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<UseBikeNotice>> call, Throwable t) {
                Logger.logInfo("getEndOrderNotice---Throwable" + t.toString());
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void fetchRebalanceFee(String orderno, Location location, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("orderno", orderno);
        addLocationParams(params, location);
        apiService.getRebanlenceFee(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<RebalanceFeeBean>>() {
            @Override
            public void onResponse(Call<Bean<RebalanceFeeBean>> call, Response<Bean<RebalanceFeeBean>> response) {
                // A non-success response is reported as onError(null, 600), as in checkLta.
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<RebalanceFeeBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Adds lat, lng, altitude and timeStamp only when a Location is given; a null location leaves
     * the map unchanged. timeStamp converts the fix time from milliseconds to whole seconds by
     * integer division, e.g. 123456 ms becomes "123".
     */
    private void addLocationParams(HashMap<String, String> params, Location location) {
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lng", String.valueOf(location.getLongitude()));
            params.put("altitude", String.valueOf(location.getAltitude()));
            params.put("timeStamp", String.valueOf(location.getTime() / 1000));
            Logger.logInfo(TAG, "useRiddingModel params:" + params.toString());
        }
    }

    /**
     * A plain LTA check with no repair flag, QR code or images; those reach the server as empty
     * strings.
     */
    public void checkLtaSimple(String orderno, Location location, final ResponseCallback callback) {
        checkLta(orderno, false, null, null, location, callback);
    }

    /**
     * Null orderno, qrCode and imgs are sent as empty strings. ltaQCRepair is sent as "1" when
     * true and is left out entirely when false.
     */
    public void checkLta(String orderno, boolean ltaQcRepair, String qrCode, String imgs, Location location, final ResponseCallback callback) {
        HashMap<String, String> params = CommonParams.buildCommonParams();
        params.put("orderno", orderno == null ? "" : orderno);
        params.put("qrCode", qrCode == null ? "" : qrCode);
        params.put("imgs", imgs == null ? "" : imgs);
        if (ltaQcRepair) {
            params.put("ltaQCRepair", "1");
        }
        addLocationParams(params, location);
        apiService.checkLta(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<LtaBean>>() {
            @Override
            public void onResponse(Call<Bean<LtaBean>> call, Response<Bean<LtaBean>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<LtaBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
