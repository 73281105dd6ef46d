/*
 * Sends lock data to the server in two separate flows: uploading a lock's new passwords, and
 * fetching a BLE authorisation token for a challenge. uploadLockPassword stores the lock with
 * PrefUtils.setLock before sending it. uploadCurrentLock reads PrefUtils.getLock and resends that
 * lock when it is ready. Both password paths pass isLockReady first, so sendLockPassword only sees
 * a lock whose info and four fields are present. Token requests go straight to the shared
 * apiService and report through a ResponseCallback.
 */
package so.ofo.abroad.ui.userbike.unlock;

import android.text.TextUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BleAuthToken;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeRepository;
import so.ofo.abroad.utils.PrefUtils;

public class LockPasswordModel implements ApiServiceHolder {

    private final String tag = "PasswordModel";

    /**
     * Does nothing when the lock is not ready; the lock is stored before the request goes out, so
     * it stays in preferences whatever the request's outcome.
     */
    public void uploadLockPassword(Lock lock) {
        if (isLockReady(lock)) {
            PrefUtils.setLock(lock);
            sendLockPassword(lock);
        }
    }

    /**
     * True only when the lock and its info are non-null and mac, token, dateTime and newPwds are
     * all non-empty; TextUtils.isEmpty treats null and "" alike, so either fails the check.
     */
    public boolean isLockReady(Lock lock) {
        boolean ret = false;
        if (lock == null || lock.getInfo() == null) {
            return ret;
        }
        String mac = lock.getInfo().getMac();
        String token = lock.getInfo().getToken();
        String dateTime = lock.getDateTime();
        String newPwds = lock.getNewPwds();
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(token) || TextUtils.isEmpty(dateTime) ||
            TextUtils.isEmpty(newPwds)) {
            return ret;
        }
        ret = true;
        return ret;
    }

    private void sendLockPassword(Lock lock) {
        UseBikeRepository useBikeRepository = new UseBikeRepository();
        // The Lock_Info entry is removed only on success; onError leaves preferences untouched.
        useBikeRepository.updateCarPassword(lock.getInfo().getMac(), lock.getInfo().getToken(),
                                            lock.getDateTime(), lock.getNewPwds(),
                                            new ResponseCallback() {
                                                @Override
                                                public void onSuccess(BaseBean bean) {
                                                    PrefUtils.remove("Lock_Info");
                                                }

                                                @Override
                                                public void onError(Throwable e, int code) {
                                                }
                                            });

    }

    /**
     * A stored lock that fails isLockReady is discarded rather than kept, so an incomplete entry
     * is never retried.
     */
    public void uploadCurrentLock() {
        Lock lock = PrefUtils.getLock();
        if (isLockReady(lock)) {
            sendLockPassword(lock);
        } else {
            PrefUtils.remove("Lock_Info");
        }
    }


    public void requestBleAuthToken(String orderId, String challengeCode, String cmdData,
                                    final ResponseCallback callback) {
        // The map from buildParams must be a RequestHashMap, because the enqueue line casts it to
        // call appendSign on the final parameters; a plain HashMap would throw ClassCastException.
        HashMap params = CommonParams.buildParams();
        params.put("orderId", orderId);
        params.put("challengeCode", challengeCode);
        params.put("cmdData", cmdData);
        apiService.getBleAuthToken(((RequestHashMap) params).appendSign()).enqueue(new Callback<Bean<BleAuthToken>>() {
            @Override
            public void onResponse(Call<Bean<BleAuthToken>> call,
                                   Response<Bean<BleAuthToken>> response) {
                // A non-2xx status or empty body becomes onError with a null Throwable and code
                // 600; a network failure also uses 600 but passes the Throwable. With a null
                // callback the result is dropped.
                if (callback != null) {
                    if (response.body() != null && response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError(null, 600);
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<BleAuthToken>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }
}
