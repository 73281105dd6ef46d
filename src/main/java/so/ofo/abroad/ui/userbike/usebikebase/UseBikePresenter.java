/*
 * Drives the scan-to-unlock and reserve flows. `preDoThings` stores the lock code and `checked`
 * flag. It then either takes a UK branch (get a location and fetch country config, or show a
 * turn-on-lights dialog at night) or goes straight to `getLockCode`. `getLockCode` resolves a
 * location, copies it into the snapshot fields and sends the unlock request through
 * `UseBikeRepository`. `getUseBikeInfo` then routes the response error code to listener tips,
 * dialogs or other pages. `reserveBike` follows a similar path through `ReserveModel`. The dialog
 * click listeners resume the flow later from the shared `lockCode`, `checked`, `location` and
 * `dialog` fields.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.LocationBean;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.reserve.ReserveModel;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.RegionChecker;
import so.ofo.abroad.ui.userbike.map.BikeMapApi;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshModel;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.widget.CommonDialog;

public class UseBikePresenter extends BasePresenter {
    private UseBikeListener listener;
    public Activity activity;
    private CommonDialog dialog;
    private boolean checked;
    /**
     * Kept so the dialog click listeners and `getCountryConfigSuccess`, which run after
     * `preDoThings` returns, can resume the request with the same code.
     */
    private String lockCode;
    /**
     * Once any location callback sets this, `getLockCode` reuses it instead of asking
     * `LocationHelper` again. Later requests therefore send the coordinates of that first fix,
     * with only the timestamp renewed.
     */
    private Location location;

    private UseBikeRepository repository = new UseBikeRepository();
    private BikeMapApi mapHelper = new BikeMapApi();
    private ReserveModel reserveRepository = new ReserveModel();

    /**
     * The constructor overwrites this. It is used as the source label for the payment, wallet and
     * onboarding pages, while the other jumps pass "Scan" directly.
     */
    private String source = "Scan";

    private LocationDao locationDao;

    public UseBikePresenter(Activity activity, UseBikeListener listener, String source) {
        this.listener = listener;
        this.activity = activity;
        locationDao = new LocationDao();
        this.source = source;
    }

    @Override
    public void start() {
        checkUseBikeNotice();
    }

    /**
     * Dereferences `location`, so callers must pass a non-null fix. On error code 200 the flow
     * continues in `getCountryConfigSuccess`; any other code goes to `handleUnauthorized`.
     */
    public void getCountryConfig(String countryCode, Location location) {
        ConfigManager2.getInstance().fetchCountryConfig(countryCode,
                location.getLatitude(), location.getLongitude(), new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        Bean bean = (Bean) response;
                        if (bean.getErrorCode() == 200) {
                            getCountryConfigSuccess();
                        } else {
                            ApiErrorHandler.handleUnauthorized(activity, bean.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        listener.hideLoading(isChecked());
                        ApiErrorHandler.showIoError(activity, throwable, code);
                    }
                });
    }

    public void checkUseBikeNotice() {
        // The preference flag is set only after a notice with `needShowTip` has reached the
        // listener. A failed request, or a notice that needs no tip, leaves the flag unset, so the
        // next `start` asks again.
        if (!PrefUtils.getBoolean2(PrefUtils.BIKE_NOTICE_KEY, false)) {
            repository.requestUseBikeNotice(new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    if (baseBean != null) {
                        UseBikeNotice notice = (UseBikeNotice) baseBean;
                        if (notice != null && notice.isNeedShowTip()) {
                            listener.onUseBikeNotice(notice);
                            PrefUtils.putBoolean2(PrefUtils.BIKE_NOTICE_KEY, true);
                        }
                    }
                }

                @Override
                public void onError(Throwable e, int errorCode) {
                }
            });
        }
    }

    public void getUseBikeInfo(final String lat, final String lng, final String altitude, final String timestamp, final String carNo) {
        // Only the success path below stops this timer and reports the elapsed time.
        TimeTracker.getInstance().start("lock_request_time");
        repository.requestUseBikeInfo(lat, lng, altitude, timestamp, carNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                HashMap<String, String> extraInfo = new HashMap<>();
                extraInfo.put("time", TimeTracker.getInstance().stop("lock_request_time"));
                Analytics.trackView("Scan", "lock_request_time", extraInfo);
                // Loading is hidden before the error-code branch, so every branch starts without
                // the indicator.
                listener.hideLoading(isChecked());
                Bean bean = (Bean) response;
                if (bean.getErrorCode() == 200) {
                    UseBikeBean ubBean = (UseBikeBean) bean.getValues();
                    // The timestamp is the `timeMillis` string built in `requestUseBikeAt`, parsed
                    // back to a long. Any other caller must pass a decimal long string, or
                    // `parseLong` throws.
                    ubBean.setTimeStamp(Long.parseLong(timestamp));
                    getUseBikeSuccess(ubBean);
                } else if (bean.getErrorCode() == 30004) {
                    onBikeNotExist(bean.getMsg());
                } else if (bean.getErrorCode() == 30005) {
                    getUseBikeUnFinished();
                } else if (bean.getErrorCode() == 30006) {
                    // Opens the LTA bill page with 4099 and the "Scan" label instead of showing a
                    // message.
                    PageJumper.toLtaBill(activity, "Scan", 4099);
                    Analytics.trackClick("Scan", "lta_rebalancefee_entry");
                } else if (bean.getErrorCode() == 30003) {
                    openPaymentPage();
                } else if (bean.getErrorCode() == 10004) {
                    openWalletPage();
                } else if (bean.getErrorCode() == 10006) {
                    openDepositPage();
                } else if (bean.getErrorCode() == 30009) {
                    listener.showWarning(bean.getMsg());
                } else if (bean.getErrorCode() == 80001) {
                    listener.showReservedTip(bean.getMsg());
                    Analytics.trackStatus("Scan", "been_reserved");
                } else if (bean.getErrorCode() == 40018) {
                    listener.showArrearsTip(bean.getMsg());
                } else if (bean.getErrorCode() == 30012) {
                    listener.showOverdueTip(bean.getMsg());
                } else if (bean.getErrorCode() == 30015) {
                    listener.showDepositTip(bean.getMsg());
                } else {
                    onRequestError(bean);
                }
            }

            @Override
            public void onError(Throwable e, int errorCode) {
                listener.hideLoading(isChecked());
                onRequestFail(e, errorCode);
            }
        });
    }

    public void onBikeNotExist(String message) {
        DialogUtils.showOnlyTextDialogWithCheck(activity, message);
    }

    public void onRequestError(Bean bean) {
        ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
    }

    public void onRequestFail(Throwable e, int errorCode) {
        ApiErrorHandler.showIoError(activity, e, errorCode);
    }

    public void getUseBikeUnFinished() {
        // Requests the unfinished order with "-1". Only codes 40003 and 40010 with a non-null end
        // info lead anywhere; null values or any other code do nothing.
        mapHelper.fetchUnfinishedOrder("-1", new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                Bean bean = (Bean) response;

                if (bean.getValues() != null) {
                    UseBikeBean useBikeBean = ((EndPayBean) bean.getValues()).getEndInfo();
                    switch (bean.getErrorCode()) {
                        case 40003: /*未结束(骑行中)*/
                            if (useBikeBean != null) {
                                jumpToUsing(useBikeBean);
                            }
                            break;
                        case 40010: /*未完成付款*/
                            if (useBikeBean != null) {
                                getUseBikeUnFinishedPay(useBikeBean);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * Unlike `getLockCode`, this always asks for a fresh location and stores it in `location`. The
     * fix itself is not sent with the reserve request. `onReady` is the path taken when no
     * location can be obtained.
     */
    public void reserveBike(final String bikeNo) {
        listener.showLoading(isChecked());
        LocationHelper.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onReady() {
                listener.hideLoading(isChecked());
                DialogUtils.showLocationErrorDialog(activity);
            }

            @Override
            public void onLocation(Location location) {
                UseBikePresenter.this.location = location;
                reserveRepository.reserveBike(bikeNo, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        listener.hideLoading(isChecked());
                        Bean bean = (Bean) response;

                        // The values are cast before the code is checked, but only the 80001 and
                        // 200 branches use them.
                        final ReserveBikeBean reserveBikeBean = (ReserveBikeBean) bean.getValues();
                        if (80001 == bean.getErrorCode()) {
                            reserveBikeBean.setReservedByOther(true);
                            listener.onBikeReservedByOther(bean.getMsg(), reserveBikeBean);
                        } else if (bean.getErrorCode() == 30005) { /* 用户有订单  */
                            getUseBikeUnFinished();
                        } else if (bean.getErrorCode() == 30004) {
                            onBikeNotExist(bean.getMsg()); /*车辆不存在*/
                        } else if (bean.getErrorCode() == 30003) { /* 没有付款  */
                            openPaymentPage();
                        } else if (bean.getErrorCode() == 10004) { /* 没有激活  */
                            openWalletPage();
                        } else if (bean.getErrorCode() == 40018) {
                            listener.showArrearsTip(bean.getMsg());
                        } else if (200 == bean.getErrorCode()) {
                            reserveBikeBean.setReservedByOther(false);
                            jumpToReserved(reserveBikeBean);
                        } else {
                            onRequestError(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        listener.hideLoading(isChecked());
                        ApiErrorHandler.showIoError(activity, throwable, code);
                    }
                });
            }
        });
    }

    /**
     * Finishing the current activity after the jump keeps the scan screen off the back stack.
     * `jumpToUsing` and `getUseBikeUnFinishedPay` follow the same pattern.
     */
    private void jumpToReserved(ReserveBikeBean bean) {
        PageJumper.toReserve(activity, bean);
        activity.finish();
    }

    private void openPaymentPage() {
        PageJumper.toWalletTopUp(activity, source);
    }

    private void openWalletPage() {
        PageJumper.toDepositOrRefund(activity, (Wallet) null, source);
    }

    private void openDepositPage() {
        PageJumper.toOnboarding(activity, source);
    }

    /**
     * 有未完成骑行， 跳转
     *
     * @param bean
     */
    private void jumpToUsing(UseBikeBean bean) {
        listener.hideLoading(isChecked());
        PageJumper.toUseBikeByLock(activity, bean, "Scan");
        activity.finish();
    }

    /**
     * Both fields are set before the checks because the asynchronous branches read them later.
     * Through `&&` short-circuiting, a started UK config fetch skips `getIsUkAndTip`, and the
     * night dialog then comes from `getCountryConfigSuccess` instead. If neither check returns
     * true, the lock request starts immediately.
     */
    public void preDoThings(boolean checked, String lockCode) {
        this.lockCode = lockCode;
        this.checked = checked;

        if (!isUkCallConfig() && !getIsUkAndTip()) {
            getLockCode(lockCode);
        }
    }

    /**
     * 有未完成未付款，跳转
     *
     * @param bean
     */
    public void getUseBikeUnFinishedPay(UseBikeBean bean) {
        listener.hideLoading(isChecked());
        PageJumper.toUseBikeHomeType3(activity, bean, "Scan");
        activity.finish();
    }

    /**
     * Returns true only when it has started the location and config fetch, which means the flow
     * continues asynchronously. In the UK with no country config it returns false, and the caller
     * falls through to the night check.
     */
    public boolean isUkCallConfig() {
        boolean isClick = false;

        if (RegionChecker.isUkRegion() && ConfigManager2.getInstance().getCountryConfig() != null) {
            isClick = true;

            listener.showLoading(isChecked());
            LocationHelper.getInstance().start(activity, new LocationCallback() {
                @Override
                public void onReady() {
                    listener.hideLoading(isChecked());
                    DialogUtils.showLocationErrorDialog(activity);
                }

                @Override
                public void onLocation(Location location) {
                    UseBikePresenter.this.location = location;
                    getCountryConfig(PrefUtils.getCountry().getCountryCallingCode(), location);
                }
            });
        }

        return isClick;
    }

    /**
     * Returns true after showing the turn-on-lights dialog. The lock request then waits for
     * `safetyClickListener` and `lockClickListener`.
     */
    public boolean getIsUkAndTip() {
        boolean isClick = false;
        if (RegionChecker.isUkAtNight()) {
            isClick = true;

            dialog = DialogUtils.showTurnOnLightsDialog(activity, safetyClickListener);
        }

        return isClick;
    }

    /**
     * The first step of the two-dialog night path. It dismisses the lights dialog, then in the UK
     * region shows a safety text dialog whose button uses `lockClickListener`. Outside the UK
     * region it only dismisses, and no request is sent.
     */
    View.OnClickListener safetyClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The `VdsAgent` and `NBSEventTraceEngine` calls are the analytics hooks; the enter
            // and exit calls bracket the click body.
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (null != dialog) {
                dialog.dismiss();
            }

            if (RegionChecker.isUkRegion()) {
                dialog = DialogUtils.showOnlyTextButtonDialog(activity,
                        lockClickListener,
                        StringUtils.getString3(R.string.safety_content),
                        R.string.ofo_safety_policy,
                        R.string.ok);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Snapshot of the last fix, written by `updateLocation` just before each unlock request.
     * `getUseBikeSuccess` reuses it to store the order's first location point. Each field stays
     * zero until the first `updateLocation`.
     */
    private float accuracy = 0;
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0;
    private double speed = 0;
    private long timeMillis = 0;

    public void getUseBikeSuccess(UseBikeBean bean) {
        UserInfo userInfo = PrefUtils.getUserInfo();
        // Without stored user info, the order is tracked under "unknown".
        Analytics.trackOrder(userInfo != null ? userInfo.getTel() : "unknown", bean.getOrderno(), bean.isFirstOrder());

        // Stores the start point under the new order number before the location service for that
        // order starts.
        locationDao.insert(new LocationBean(bean.getOrderno(), latitude, longitude, altitude, timeMillis, speed, accuracy));
        OrderRefreshModel.startLocationService(bean.getOrderno());

        PageJumper.toUnlock(activity, bean);
        activity.finish();
    }


    /**
     * Reached only after a country config fetch returns error code 200. Here the lights dialog
     * uses `lockClickListener`, so one click sends the request and skips the safety text dialog of
     * the `getIsUkAndTip` path.
     */
    public void getCountryConfigSuccess() {
        if (RegionChecker.isUkAtNight()) {
            dialog = DialogUtils.showTurnOnLightsDialog(activity, lockClickListener);
        } else {
            getLockCode(lockCode);
        }
    }

    View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The request starts before the dialog is dismissed. `dialog` holds whichever dialog
            // was shown last.
            getLockCode(lockCode);

            if (null != dialog) {
                dialog.dismiss();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };


    /**
     * Shows loading, snapshots the fix into the fields, then sends their string forms. For
     * example, a latitude of 51.5 is sent as "51.5" and the current millis as its decimal string.
     */
    private void requestUseBikeAt(String lockCode, Location location) {
        listener.showLoading(isChecked());
        updateLocation(location);

        getUseBikeInfo(String.valueOf(latitude), String.valueOf(longitude),
                String.valueOf(altitude), String.valueOf(timeMillis), lockCode);
    }


    /**
     * With a cached location the request goes out at once. Otherwise the first fix is cached and
     * used. When no location can be obtained, only the location error dialog appears.
     */
    public void getLockCode(final String code) {
        if (location != null) {
            requestUseBikeAt(code, location);
        } else {
            LocationHelper.getInstance().start(activity, new LocationCallback() {
                @Override
                public void onReady() {
                    DialogUtils.showLocationErrorDialog(activity);
                }

                @Override
                public void onLocation(Location location) {
                    UseBikePresenter.this.location = location;
                    requestUseBikeAt(code, UseBikePresenter.this.location);
                }
            });
        }


    }

    private boolean isChecked() {
        return checked;
    }

    private void updateLocation(Location location) {
        // The timestamp is the device clock at request time, not the time of the location fix.
        timeMillis = System.currentTimeMillis();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        accuracy = location.getAccuracy();
    }
}
