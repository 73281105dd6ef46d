/*
 * Fetches the inbox message list from the server asynchronously and hands the result to a
 * ResponseCallback.
 */
package so.ofo.abroad.ui.inbox;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.PrefUtils;

public class InboxModel implements ApiServiceHolder<TripsBean> {

    public void fetchInboxList(final ResponseCallback responseCallback) {
        HashMap commonParams = CommonParams.buildCommonParams();
        // appendSign runs after the calling code is added, so that entry is already in the map
        // when it is signed.
        commonParams.put("ccc", PrefUtils.getCountry().getCountryCallingCode());
        // The cast assumes buildCommonParams returns a RequestHashMap; apiService comes from
        // ApiServiceHolder.
        apiService.getActivityList(((RequestHashMap) commonParams).appendSign())
                .enqueue(new Callback<Bean<ArrayList<InboxBean>>>() {
                    @Override
                    public void onResponse(Call<Bean<ArrayList<InboxBean>>> call, Response<Bean<ArrayList<InboxBean>>> response) {
                        // With a null callback the request still runs, but its result is dropped.
                        if (responseCallback != null) {
                            // A missing body and a non-2xx status both produce onError with no
                            // throwable and code 600, the same code used for transport failures,
                            // so callers cannot tell them apart by code.
                            if (response.body() == null || !response.isSuccessful()) {
                                responseCallback.onError(null, 600);
                            } else {
                                responseCallback.onSuccess(response.body());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Bean<ArrayList<InboxBean>>> call, Throwable t) {
                        if (responseCallback != null)
                            responseCallback.onError(t, 600);
                    }
                });
    }

}
