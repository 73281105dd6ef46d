/*
 * Drives the feedback screen: it chooses whether the feedback option list comes from the network
 * or from a preferences cache, and it submits feedback tagged with the device's location.
 * submitFeedback first gets a location through LocationHelper, then passes the coordinates to the
 * repository. getFeedbackList fetches the list and, on success, records the modify time as the
 * last fetch time. start compares the modify time passed in the Intent with that stored time to
 * choose between network and cache.
 */
package so.ofo.abroad.ui.feedback;

import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FeedbackBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {

    private FeedbackView view;
    private BaseCommonTitleActivity activity;

    private FeedbackRepository repository;

    /**
     * Set by start from the Intent and read again by getFeedbackList, which saves it as a long
     * after a successful fetch.
     */
    private String feedbackModifyTime;//反馈列表更新时间

    public FeedbackPresenter(FeedbackView view) {
        repository = new FeedbackRepository();
        this.view = view;
        activity = view.getActivity();
    }

    /**
     * Loading is shown while the location is requested. onLocation continues to the coordinate
     * overload, which hides loading when the request finishes; onReady hides loading itself and
     * shows the location error dialog.
     */
    public void submitFeedback(final String orderNo, final String options, final String comment) {
        view.showLoading();
        LocationHelper.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                submitFeedback(orderNo, options, comment, location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onReady() {
                view.hideLoading();
                Logger.logDebug("Building GoogleApiClient  LocationHelper  callbackFail");
                DialogUtils.showLocationErrorDialog(activity);
            }
        });

    }

    /**
     * Loading is hidden on both outcomes. A reply with error code 200 is shown as the result, and
     * any other code goes to the API error handler.
     */
    public void submitFeedback(String orderNo, String options, String comment, double lat, double lng) {
        repository.submitFeedback(orderNo, options, comment, lat, lng, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean response = (Bean) bean;
                if (response.getErrorCode() == 200) {
                    view.showSubmitResult(bean);
                } else {
                    ApiErrorHandler.showApiError(activity, response.getErrorCode(), response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, code);
            }
        });
    }


    /**
     * Example: an extra of "1500" with a stored FETCH_FEEDBACK_TIME of 1000 fetches again, while
     * "1000" with 1000 reuses the cache. With no extra, the list is always fetched. A missing
     * stored time reads as 0, so any positive modify time triggers a fetch.
     */
    public void start(Intent intent) {
        feedbackModifyTime = intent.getStringExtra("FEEDBACK_MODIFY_TIME");
        FeedbackBean feedbackBean = PrefUtils.getObject("CACHE_FEEDBACK_LIST", FeedbackBean.class);
        long lastFetchTime = PrefUtils.getPrefs().getLong("FETCH_FEEDBACK_TIME", 0);
        if (TextUtils.isEmpty(feedbackModifyTime)) {
            getFeedbackList();
        } else {
            long modifyTime = Long.parseLong(feedbackModifyTime);
            if (modifyTime > lastFetchTime) {
                // The modify time is stored once the fetch succeeds.
                getFeedbackList();
            } else {
                // When no cached list exists, the error view is shown and nothing is fetched.
                if (feedbackBean == null) {
                    view.showError();
                    return;
                }
                // Any exception while reading or showing the cached options falls back to the
                // error view.
                try {
                    view.showFeedbackList(feedbackBean.getFeedoptions());
                } catch (Exception e) {
                    view.showError();
                }
            }
        }
    }

    public void getFeedbackList() {
        view.showLoading();
        repository.fetchFeedbackList(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean response = (Bean) bean;
                if (response.getErrorCode() == 200) {
                    view.showFeedbackData(bean);
                    // The time is saved only after a successful fetch, so a failed fetch leaves
                    // the old time and the next start fetches again.
                    if (!TextUtils.isEmpty(feedbackModifyTime)) {
                        PrefUtils.putLong("FETCH_FEEDBACK_TIME", Long.parseLong(feedbackModifyTime));
                    }

                } else {
                    ApiErrorHandler.showApiError(activity, response.getErrorCode(), response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, code);
            }
        });
    }
}
