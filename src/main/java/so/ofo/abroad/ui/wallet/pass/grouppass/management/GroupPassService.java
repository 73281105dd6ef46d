/*
 * Wraps three group-pass API calls: querying a pass by id, adding a member and removing a member.
 * Each call builds the common parameters, adds its own fields, calls appendSign on the map, and
 * enqueues the request to run asynchronously. The ResponseCallback gets onSuccess with the body
 * only when the HTTP response succeeded and has a body. An unsuccessful response or a missing body
 * gives onError(null, 600), and a transport failure gives onError with the throwable and 600. With
 * a null callback, every result is dropped.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.AddPassBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class GroupPassService implements ApiServiceHolder {
    public void queryGroupPass(String passId, final ResponseCallback callback) {
        // The cast requires buildCommonParams to return a RequestHashMap; passId is added before
        // appendSign is called.
        HashMap params = CommonParams.buildCommonParams();
        params.put("passId", passId);
        apiService.getGroupPassData(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<PassPolicy>>() {
            @Override
            public void onResponse(Call<Bean<PassPolicy>> call, Response<Bean<PassPolicy>> response) {
                if (callback != null) {
                    // A successful status with an empty body is still reported as an error.
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<PassPolicy>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void addMember(String telNumber, String countryCode, String passId, final ResponseCallback callback) {
        HashMap requestHashMap = CommonParams.buildCommonParams();
        // The member's calling code goes under "ccc" and the phone number under "tel"; the passId
        // argument is sent as "policyId".
        requestHashMap.put("ccc", countryCode);
        requestHashMap.put("tel", telNumber);
        requestHashMap.put("policyId", passId);
        apiService.addGroupPassMember(((RequestHashMap) requestHashMap).appendSign()).enqueue(new Callback<Bean<AddPassBean>>() {
            @Override
            public void onResponse(Call<Bean<AddPassBean>> call, Response<Bean<AddPassBean>> response) {
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<AddPassBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    public void removeMember(String telNumber, String countryCode, String passId, final ResponseCallback callback) {
        HashMap requestHashMap = CommonParams.buildCommonParams();
        requestHashMap.put("ccc", countryCode);
        requestHashMap.put("tel", telNumber);
        requestHashMap.put("policyId", passId);
        // Uses the raw Bean type, so onSuccess gets a Bean with no typed payload.
        apiService.removeGroupPassMember(((RequestHashMap) requestHashMap).appendSign()).enqueue(new Callback<Bean>() {
            @Override
            public void onResponse(Call<Bean> call, Response<Bean> response) {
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
