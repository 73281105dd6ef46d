/*
 * Fetches invite records asynchronously through the API service, using the common request
 * parameters plus a signature. The outcome goes to the given callback, and a null callback simply
 * discards it.
 */
package so.ofo.abroad.ui.contactlist;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;

public class InviteRecordModel implements ApiServiceHolder {

    /**
     * 加载邀请记录
     */
    public void loadInviteRecords(final ResponseCallback callback){
        RequestHashMap params = CommonParams.buildCommonParams();
        // enqueue runs the call in the background and reports back through onResponse or
        // onFailure.
        apiService.inviteFriendRecord(params.appendSign()).enqueue(new Callback<Bean<InviteRecordBean>>() {
            @Override
            public void onResponse(Call<Bean<InviteRecordBean>> call, Response<Bean<InviteRecordBean>> response) {
                if(callback != null) {
                    // A successful HTTP status with a body goes to onSuccess. Any other response
                    // is reported as onError with a null throwable and code 600, the same code
                    // used for a transport failure.
                    if (response.body() != null && response.isSuccessful()) { // 请求成功
                        callback.onSuccess(response.body());
                    }else{
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<InviteRecordBean>> call, Throwable t) {
                if (callback != null) {
                    // Network or parsing failures pass the throwable along with code 600.
                    callback.onError(t, 600);
                }
            }
        });
    }
}
