/*
 * Fetches the user's wallet and posts pass records through the signed API service. When a fetch
 * succeeds with error code 200, it copies the wallet's pass content into the stored UserInfo and
 * puts the wallet in WalletManager. Only then does it hand the bean to the caller, so those shared
 * copies are updated before any view sees the result. addPassRecord sends the pass id and keeps no
 * result.
 */
package so.ofo.abroad.ui.wallet.mywallet;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.WalletManager;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.PrefUtils;

public class WalletModel implements ApiServiceHolder<Wallet> {

    public void fetchWallet(final ResponseCallback responseCallback) {

        apiService.getMyWallet(CommonParams.buildCommonParams().appendSign()).enqueue(new Callback<Bean<Wallet>>() {
            @Override
            public void onResponse(Call<Bean<Wallet>> call, Response<Bean<Wallet>> response) {

                if (responseCallback != null){
                    if(response.body() != null && response.isSuccessful()) {
                        Bean<Wallet> bean = response.body();
                        // Any other error code skips the caching but still reaches onSuccess
                        // below, which leaves the presenter to report it.
                        if (bean.getErrorCode() == 200){
                            Wallet wallet = bean.getValues();
                            if (wallet != null){
                                String passContent = wallet.getPassContent();

                                UserInfo userInfo = PrefUtils.getUserInfo();
                                // With no saved user the pass content is not persisted, though
                                // WalletManager still gets the wallet.
                                if (userInfo != null) {
                                    userInfo.setPassContent(passContent);
                                    PrefUtils.setUserInfo(userInfo);
                                }
                            }
                            // Runs even when the values are null, in which case WalletManager is
                            // given null.
                            WalletManager.getInstance().setWallet(wallet);
                        }
                        responseCallback.onSuccess(bean);
                    } else {
                        // Unlike the failure branch, this passes the actual HTTP status code.
                        responseCallback.onError(null, response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<Wallet>> call, Throwable t) {
                if (responseCallback != null) {
                    responseCallback.onError(null, 600);
                }
            }
        });
    }

    public void addPassRecord(String passId) {

        HashMap params = CommonParams.buildCommonParams();
        // The id is put in the map before appendSign runs, so it is present when the signature is
        // appended.
        params.put("passId", passId);
        apiService.addPassRecord(((RequestHashMap) params).appendSign()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
