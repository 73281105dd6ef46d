/*
 * Wraps two feedback API calls, submitting an entry and fetching the option list, through the
 * apiService from ApiServiceHolder. Each call builds the shared common parameters, signs them with
 * appendSign, enqueues the call and reports to a ResponseCallback that may be null. Every failure
 * is reported with code 600. A fetched list is also cached in preferences under
 * CACHE_FEEDBACK_LIST, which FeedbackPresenter.start reads back.
 */
package so.ofo.abroad.ui.feedback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FeedbackBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.PrefUtils;

public class FeedbackRepository implements ApiServiceHolder {
    /**
     * @param orderNo 订单号
     * @param options 反馈理由
     * @param comment 其它选项
     */
    public void submitFeedback(String orderNo, String options, String comment,double lat,double lng, final ResponseCallback callback) {
        // The coordinates are sent as decimal strings, e.g. 52.5 becomes "52.5". The map is cast
        // to RequestHashMap for signing, which buildCommonParams' return type, seen in
        // fetchFeedbackList, allows.
        HashMap map = CommonParams.buildCommonParams();
        map.put("orderno", orderNo);
        map.put("options", options);
        map.put("comment", comment);
        map.put("lat", String.valueOf(lat));
        map.put("lng", String.valueOf(lng));
        // Unlike the fetch, this call does not check the HTTP status; any non-null body goes to
        // onSuccess.
        apiService.submitFeedback(((RequestHashMap) map).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
                // A response with no body is reported as onError(null, 600).
                if (response.body() != null && callback != null) {
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean> call, Throwable t) {
                // Transport failures pass the throwable along with the same 600 code used for
                // empty bodies.
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void fetchFeedbackList(final ResponseCallback callback) {
        RequestHashMap map = CommonParams.buildCommonParams();
        apiService.getFeedbackList(map.appendSign()).enqueue(new Callback<Bean<FeedbackBean>>() {
            @Override
            public void onResponse(Call<Bean<FeedbackBean>> call, Response<Bean<FeedbackBean>> response) {
                // A non-successful status or an empty body is reported as onError(null, 600).
                if (response.body() != null && response.isSuccessful()) {
                    try {
                        // Only the values part of the body is cached, and it is written before
                        // onSuccess. An exception from either step is reported through onError
                        // with the exception and code 600.
                        PrefUtils.putObject("CACHE_FEEDBACK_LIST", response.body().getValues());
                        if (callback != null) {
                            callback.onSuccess(response.body());
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e, 600);
                        }
                    }
                } else if (callback != null) {
                    callback.onError(null, 600);
                }
            }

            @Override
            public void onFailure(Call<Bean<FeedbackBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
