/*
 * Fetches the home banner from the API and decides, against the last banner saved in preferences,
 * whether to show it. loadBanner enqueues a signed request built from the common parameters. On a
 * successful response, shouldShowBanner checks the banner's id, display count and expiry, and
 * saveBannerShown raises the stored count before the callback receives the body. A banner that
 * fails the check produces no callback at all. Unsuccessful responses and network failures both
 * reach callback.onError with code 600; for an unsuccessful response the throwable is null.
 */
package so.ofo.abroad.ui.home;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.utils.PrefUtils;

public class BannerPresenter implements ApiServiceHolder {


    /**
     * The callback may be null, in which case the request still runs and the display count is
     * still saved. Nothing is cancelled if the caller goes away.
     */
    public void loadBanner(final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        apiService.getBanner(params.appendSign()).enqueue(new Callback<Bean<BannerBean>>() {
            @Override
            public void onResponse(Call<Bean<BannerBean>> call, Response<Bean<BannerBean>> response) {
                // The body must be non-null as well as the status successful; otherwise the
                // failure path runs.
                if (response.body() != null && response.isSuccessful()) {
                    boolean isShow = shouldShowBanner(response.body().getValues());
                    if (isShow) {
                        saveBannerShown(response.body().getValues());
                        if (callback != null) {
                            callback.onSuccess(response.body());
                        }
                    }
                } else {
                    // Reuses the failure handler so an unsuccessful HTTP status reports the same
                    // 600 code, with no Call or Throwable.
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(Call<Bean<BannerBean>> call, Throwable t) {
                if (callback != null) {
                    callback.onError(t, 600);
                }
            }
        });
    }

    /**
     * Returns false for a null banner or an empty id. Otherwise it returns true unless the saved
     * banner has the same id and is over its display limit or past its expiry.
     */
    private boolean shouldShowBanner(BannerBean banner) {
        boolean result = true;
        if (banner == null || TextUtils.isEmpty(banner.getId())) {
            result = false;
        } else {
            BannerBean saved = PrefUtils.getBanner();
            if (saved != null) {
                // A banner with a different id than the saved one always passes, because the count
                // and expiry checks only apply to the same banner.
                if (banner.getId().equals(saved.getId())) {
                    // The comparison is strict. With showTime 3, a saved count of 3 still passes
                    // and is then raised to 4, so the next check fails.
                    boolean isExceedLimit = saved.getHasShowTime() > banner.getShowTime();
                    // The expiry is compared with the device clock in epoch milliseconds.
                    boolean isExpire = System.currentTimeMillis() > banner.getExpire();
                    if (isExceedLimit || isExpire) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the banner as the new saved one, carrying over the previous count when the id
     * matches.
     */
    private void saveBannerShown(BannerBean banner) {
        if (banner == null || TextUtils.isEmpty(banner.getId())) {
            return;
        }
        BannerBean saved = PrefUtils.getBanner();
        // For a new id the count is not copied, so counting restarts from the banner's own value.
        if (saved != null && banner.getId().equals(saved.getId())) {
            banner.setHasShowTime(saved.getHasShowTime());
        }
        // The count is raised before saving, so the stored value already includes the display
        // about to happen.
        banner.hasShowTimePlus();
        PrefUtils.setBanner(banner);
    }
}
