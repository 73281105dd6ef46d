/*
 * Fetches invite records asynchronously through the shared apiService, sending the common request
 * parameters with a signature appended, and turns the Retrofit result into ResponseCallback calls.
 * A missing body, a non-2xx status and a transport failure all become onError with code 600. Only
 * a successful response with a body reaches onSuccess.
 */
package so.ofo.abroad.ui.contactlist.invitefriend;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

/**
 * 调用邀请朋友的接口获取邀请的朋友信息
 */

public class InviteRecordModel implements ApiServiceHolder {

    /**
     * 请求历史邀请记录
     */
    public void requestInviteRecords(final ResponseCallback callback) {
        final RequestHashMap map = CommonParams.buildCommonParams();
        apiService.inviteFriendRecord(map.appendSign()).enqueue(new Callback<Bean<InviteRecordBean>>() {

            @Override
            public void onResponse(Call<Bean<InviteRecordBean>> call, Response<Bean<InviteRecordBean>> response) {
                if (callback != null) {
                    // This path reports onError with a null throwable, unlike onFailure, which
                    // passes the real exception.
                    if (response.body() == null || !response.isSuccessful()) {
                        callback.onError(null, 600);
                        return;
                    }
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Bean<InviteRecordBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

}
