/*
 * Drives the screen shown after a ride ends. It reads the finished trip from the launching intent
 * and builds an invite share link. It then checks for a post-ride notice and falls through to a
 * coupon display. start must run first, because it sets the trip that loadUseBikeNotice and
 * checkCoupons read, and it appends the invite query to shareUrl. Requests go through TripModel,
 * WalletModel and UseBikeRidingModel. In their callbacks a body errorCode of 200 reaches the view,
 * while other codes and I/O failures go to ApiErrorHandler.
 */
package so.ofo.abroad.ui.trips;

import android.content.Intent;
import android.text.TextUtils;

import java.util.Locale;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.ui.wallet.mywallet.WalletModel;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class RideEndPresenter extends BasePresenter<RideEndView> {

    private RideEndView view;
    private TripModel tripModel;
    /**
     * Set only by start from the TRIP_BEAN intent extra. Until then it is null, and
     * loadUseBikeNotice and checkCoupons do nothing.
     */
    private TripsBean trip;
    private RiddingEndActivity activity;
    /**
     * Holds the base web URL plus the invite path. start may extend it with code and language
     * query parameters.
     */
    private String shareUrl;
    private WalletModel walletModel;

    public RideEndPresenter(RiddingEndActivity ativity, RideEndView view) {
        tripModel = new TripModel();
        walletModel = new WalletModel();
        this.view = view;
        this.activity = ativity;

        // Only the base part is built here. The user-specific query is added in start, where
        // stored user info is read.
        shareUrl = StringUtils.getString3(R.string.BASE_URL_WEB)
                + StringUtils.getString3(R.string.invite_share);
    }

    public void start() {
        Intent intent = activity.getIntent();
        trip = intent.getParcelableExtra("TRIP_BEAN");
        UserInfo userInfo = PrefUtils.getUserInfo();
        // The query is added only when a user with a non-empty invite code is stored; otherwise
        // the link stays bare. For invite code AB12 and an English default locale, the link ends
        // in ?code=AB12&language=en.
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getInviteCode())) {
            shareUrl += "?code=";
            shareUrl += userInfo.getInviteCode();
            shareUrl += "&language=";
            shareUrl += Locale.getDefault().getLanguage();
        }

        // Runs after trip is read, since the notice request needs the trip's order and car
        // numbers.
        loadUseBikeNotice();
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void shareRide() {
        tripModel.shareRide(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {

            }

            @Override
            public void onError(Throwable ex, int code) {

            }
        });
    }

    /**
     * The model takes the rating first and the order number second, the reverse of this method's
     * parameters. A body errorCode of 200 shows the result, while other codes and transport
     * failures go to ApiErrorHandler.
     */
    public void submitRate(String orderno, String rate, double latitude, double longitude) {
        tripModel.submitRate(rate, orderno, latitude, longitude, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                Bean body = (Bean) bean;
                if (body.getErrorCode() == 200) {
                    view.showRateResult(bean);
                } else {
                    ApiErrorHandler.showApiError(activity,body.getErrorCode(), body.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                ApiErrorHandler.showIoError(activity,ex, code);
            }
        });
    }

    public void updateOrderStatus(String orderNo) {
        tripModel.updateOrderStatus(orderNo);
    }

    public void getWallet() {
        walletModel.fetchWallet(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {

            }

            @Override
            public void onError(Throwable ex, int code) {

            }
        });
    }

    /**
     * When the reply asks for a tip, the notice is shown and coupons are not checked here. With no
     * tip, a null body or any error, the flow falls through to checkCoupons, so a failed notice
     * request never blocks the coupon display. Loading is hidden on every reply.
     */
    private void loadUseBikeNotice() {
        if (trip != null) {
            view.showLoading();
            new UseBikeRidingModel().fetchEndOrderNotice(String.valueOf(trip.getOrderNo()),
                    String.valueOf(trip.getCarNo()), null, new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            UseBikeNotice temp = (UseBikeNotice) bean;
                            view.hideLoading();
                            if (temp != null && temp.isNeedShowTip()) {
                                view.showUseBikeNotice(temp);
                            } else {
                                checkCoupons();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, int code) {
                            view.hideLoading();
                            checkCoupons();
                        }
                    });
        }
    }

    /**
     * Shows coupons only when a trip is loaded and flagged as discounted; otherwise it does
     * nothing.
     */
    public void checkCoupons() {
        if (trip != null && trip.isHasDiscount()) {
            view.showCoupons(trip.getCounpon());
        }
    }

    /**
     * Loading is hidden before the reply is checked, so every outcome clears it. A null body is
     * ignored without a message, and on 200 only the values payload reaches the view.
     */
    public void getRideShareData(String orderId) {
        view.showLoading();
        tripModel.getRideShare(orderId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean<RideShareBean> t = (Bean<RideShareBean>) bean;
                if (t != null) {
                    if (t.getErrorCode() == 200) {
                        view.showRideShare(t.getValues());
                    }else {
                        ApiErrorHandler.showApiError(activity, t.getErrorCode(), t.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity,ex, code);
            }
        });
    }
}
