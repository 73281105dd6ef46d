/*
 * Runs the end-of-trip flow for the current ride and reports each step to a RebalanceView.
 * completeTrip either shows a rebalance fee or a result screen first, or goes straight to endTrip,
 * which takes a location fix and posts the end-order request. The reply code decides whether to
 * finish, show an error, or fall back to server polling plus a Bluetooth lock exchange. A local
 * broadcast receiver fed by the order-refresh service and a Bluetooth observer both lead back into
 * the same onEndSuccess and onEndFailed handlers, which share the lockStatus field. onDestroy must
 * be called to unregister the receiver, stop the services, drop the view and activity and detach
 * from the Bluetooth model.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BleAuthToken;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.Lock;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.data.location.LocationDao;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.userbike.BaseUseBikeActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.unlock.LockPasswordModel;
import so.ofo.abroad.ui.userbike.unlock.UnlockValidator;
import so.ofo.abroad.ui.userbike.unlock.result.BleResult;
import so.ofo.abroad.ui.userbike.unlock.result.BleUnlockModel;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshModel;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.Logger;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.utils.BleSystemUtils;

/**
 * 使用单车页面结束行程相关Presenter
 */
public class BaseOrderEndPresenter extends BasePresenter<RebalanceView> implements Observer{
    private final String TAG = "BaseOrderEndPresenter";

    private Activity activity;
    /**
     * Set to null by onDestroy, which is why every callback checks it before calling the view.
     */
    public RebalanceView iBaseOrderView;

    // 骑行界面当前订单
    private UseBikeBean useBikeBean;
    /**
     * Holds the last end location per order; filled in recordEndLocation and cleared once the trip
     * has ended successfully.
     */
    private LocationDao endTripModel;
    private UseBikeRidingModel ridingController = new UseBikeRidingModel();
    private LocalBroadcastManager broadcastManager;
    private RefreshReceiver refreshReceiver;
    /**
     * Makes the challenge-code branch of update request an auth token only once per Bluetooth lock
     * attempt; tryBleEndOrder resets it before each attempt.
     */
    private boolean hasGetChallengeCode = false;

    /**
     * Starts at -1; set to 0 when the Bluetooth path cannot run or when a parallel-mode failure is
     * absorbed; set to 1 by onEndSuccess, after which later success calls return at once.
     */
    private int lockStatus = -1;

    /**
     * Polling starts at once with locking-state support; nothing is registered if the bean is null
     * or its refresh time is not positive.
     */
    public BaseOrderEndPresenter(Activity activity, RebalanceView view, UseBikeBean bean) {
        broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
        this.iBaseOrderView = view;
        this.activity = activity;
        this.useBikeBean = bean;
        endTripModel = new LocationDao();
         /* 开启轮询服务 */
        startRefreshService(useBikeBean, true);
    }
    
    // 非强制结束时先处理调度费流程，否则直接结束行程
    public void completeTrip(final String type, boolean force) {
        // Example: ("0", false) with end process 2 asks for the fee, with any other end process
        // value opens the result screen, while ("1", false) or ("0", true) calls endTrip(type, 0).
        if ("0".equals(type) && force == false) {
            if (ConfigManager2.getInstance().getEndProcess() == 2) {
                settleRebalanceFee(type);
            } else {
                if (iBaseOrderView != null) {
                    // Order type falls back to "0" when there is no current order.
                    iBaseOrderView.showRebalanceResult(type, useBikeBean == null ? "0" : useBikeBean.getType());
                }
            }
        } else {
            endTrip(type, 0);
        }
    }

    private void endTrip(final String endType, final int isSwipeEnding) {
        showLoading();
        trackEvent("scooter_lock_stime");
        // The bean is read into a local so the request uses the order as it was when ending began.
        final UseBikeBean useBikeBean = this.useBikeBean;
        requestLocationAndEnd(endType, isSwipeEnding, useBikeBean);
    }

    /**
     * Both the user end and the Bluetooth success path go through here, so each end request
     * carries a fresh location.
     */
    private void requestLocationAndEnd(final String endType, final int isSwipeEnding, final UseBikeBean bean) {
        LocationHelper.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                submitEndTrip(bean.getOrderno(),
                        bean.getCarno(), endType, isSwipeEnding, location);
            }

            @Override
            public void onReady() {
                // The view implementation shows its location error dialog from onRebalanceCancel.
                hideLoading();
                if (iBaseOrderView != null) {
                    iBaseOrderView.onRebalanceCancel();
                }
            }
        });
    }

    /**
     * 主动结束行程 成功以后调用此方法
     *
     * @param respBean
     * @param orderBean
     * @param tripBean  行程返回结果
     */
    private synchronized void onEndSuccess(Bean respBean, UseBikeBean orderBean, TripsBean tripBean) {
        Logger.logInfo(TAG, "onEndSuccess ,Bean:" + respBean + "; endInfo:" + orderBean
                + "; payInfo:" + tripBean + "; lockStatus:" + lockStatus);
        // A success can come from the HTTP reply, a refresh broadcast or the Bluetooth path;
        // synchronized plus this check let only the first one navigate.
        if (lockStatus == 1) {
            return;
        }
        lockStatus = 1;
        hideLoading();
        endTripModel.clear();

        // Priority is the server reply first (paid goes to trips, otherwise to order detail), then
        // the order bean, then the trip bean; only the trips path finishes the activity.
        if (respBean != null) {
            EndPayBean endPayBean = (EndPayBean) respBean.getValues();
            if (endPayBean.isPaySuccess()) {
                jumpToTrips(endPayBean.getPayInfo());
            } else {
                jumpToOrderDetail(endPayBean.getEndInfo());
            }
        } else if (orderBean != null) {
            jumpToOrderDetail(orderBean);
        } else if (tripBean != null) {
            jumpToTrips(tripBean);
        }
    }

    private void submitEndTrip(final String oid, final String lockCode, final String type,
                               final int isSwipeEnding, final Location location) {
        // The location is stored before the request, so it is kept even when the request fails.
        recordEndLocation(location);
        if ("1".equals(type)) {
            Analytics.trackStatus("Riding", "end_trip_via_auto");
        }
        // The timer is stopped in onSuccess for every error code, but not in onError.
        TimeTracker.getInstance().start("end_trip_time_endandpay");
        ridingController.endOrder(oid, lockCode, type, isSwipeEnding, location, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                // The saved open type preference is removed on any parsed reply, whatever its
                // code.
                PrefUtils.remove("Lock_Open_Type");
                if (bean.getErrorCode() == 200) {
                    onEndSuccess(bean, null, null);
                    if ("1".equals(type)) {
                        Analytics.trackStatus("Riding", "end_trip_success_from_auto");
                        Analytics.trackView("Riding", "end_trip_success_from_bluetooth");
                    } else if ("0".equals(type)) {
                        Analytics.trackView("Riding", "end_trip_success_from_tripcompleted");
                    }
                } else if (bean.getErrorCode() == 40030) {
                    /*结束单车接口未成功 但还是需要轮询 结束行程 接着开始蓝牙通信解析*/
                    EndPayBean endPayBean = (EndPayBean) bean.getValues();
                    // Code 40030 means the server did not end the order yet: polling restarts
                    // without locking-state support using the returned end info, and a Bluetooth
                    // lock is tried alongside it.
                    if (endPayBean != null) {
                        startRefreshService(endPayBean.getEndInfo(), false);
                        tryBleEndOrder(endPayBean.getEndInfo());
                    }
                } else if (bean.getErrorCode() == 40032) {
                    // Lock failure goes through onEndFailed, which may absorb it in parallel mode;
                    // a default text is used when the server sends none.
                    hideLoading();
                    String message = bean.getMsg();
                    if (TextUtils.isEmpty(message)) {
                        message = StringUtils.getString3(R.string.lock_fail);
                    }
                    onEndFailed(useBikeBean, message);
                } else if (bean.getErrorCode() == 40002) {
                    // 40002 and 40006 both show the error, go to the home page and finish the
                    // activity.
                    hideLoading();
                    showErrorAndExit(bean.getMsg());
                } else if (bean.getErrorCode() == 40004) {
                    hideLoading();
                    // In the view implementation this toast also sends the user home and finishes
                    // the activity.
                    showErrorMessage(bean.getMsg());
                } else if (bean.getErrorCode() == 40015) {
                    hideLoading();
                    // show warning
                    showIllegalParkingError(bean.getMsg());
                } else if (bean.getErrorCode() == 40006) {
                    hideLoading();
                    showErrorAndExit(bean.getMsg());
                } else {
                    hideLoading();
                    // Any other code is left to the shared API error handler.
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("time", TimeTracker.getInstance().stop("end_trip_time_endandpay"));
                Analytics.trackView("Riding", "end_trip_time_endandpay", stringHashMap);
            }

            @Override
            public void onError(Throwable throwable, int code) {
                hideLoading();
                // Network or parse errors only hide the spinner and show an IO error; lockStatus
                // is not changed.
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    /**
     * 开始蓝牙双向交互解析
     *
     * @param endOrderBean 单车
     */
    private void tryBleEndOrder(UseBikeBean endOrderBean) {
        // If any precondition fails (null order, no parallel support, no lock, type "2"
        // unsupported, invalid lock info, no BLE hardware or BLE off), lockStatus becomes 0 so the
        // next failure is shown rather than absorbed.
        if (endOrderBean == null || !endOrderBean.isSupportParallel() || endOrderBean.getLock() == null
                || !UnlockValidator.isUnlockTypeSupported("2", endOrderBean.getLock())
                || !UnlockValidator.isLockInfoValid(endOrderBean.getLock())
                || !BleSystemUtils.isSupportBLE(AbroadApplication.getInstance())
                || !BleSystemUtils.isBleOpen(AbroadApplication.getInstance())) {
            lockStatus = 0;
            return;
        }

        hasGetChallengeCode = false;
        //开始蓝牙解析流程
        BleUnlockModel.getInstance().addObserver(this);
        final Lock lock = endOrderBean.getLock();
        // The lock command is built from the lock's type, token, Bluetooth version, MAC, crypt key
        // and order number.
        BLEOrder bleOrder = new BLEOrder();
        bleOrder.setLockType(lock.getType());
        bleOrder.setServerKey(lock.getInfo().getToken());
        bleOrder.setBleVersion(lock.getInfo().getBtVersion());
        bleOrder.setTargetDeviceVal(lock.getInfo().getMac());
        bleOrder.setCryptKey(lock.getInfo().getCryptKey());
        bleOrder.setOrderid(endOrderBean.getOrderno());
        BleUnlockModel.getInstance().lock(bleOrder);
    }

    /**
     * BLE interface
     */
    @Override
    public void update(Observable o, Object arg) {
        // Other notifications from the shared Bluetooth model are ignored.
        if (arg == null || !(arg instanceof BleResult)) {
            return;
        }
        BleResult result = (BleResult) arg;
        int cmd = result.getType();
        final int subType = result.getSubType();
        Logger.logInfo(TAG, "BLE observer endOrder ble result:" + result
                + ",hasGetChallengeCode:" + hasGetChallengeCode);
        // Command 5 carries a challenge, 10 reports the lock closed and 11 reports a lock failure;
        // other commands are ignored.
        switch (cmd) {
            case 5:
                if (!hasGetChallengeCode) {
                    hasGetChallengeCode = true;
                    // 获取蓝牙匹配 token
                    LockPasswordModel lockPasswordModel = new LockPasswordModel();
                    // An empty order number is sent when the current order is gone.
                    lockPasswordModel.requestBleAuthToken(
                            useBikeBean != null ? useBikeBean.getOrderno() : "",
                            result.getChallengeCode(), result.getOrderCode(),
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    if (baseBean != null) {
                                        Bean bean = (Bean) baseBean;
                                        // Only a 200 reply with a non-empty token counts; the
                                        // token is passed to the lock only for sub type 16, and
                                        // other sub types just return.
                                        if (200 == bean.getErrorCode() && !StringUtils.isEmpty(((BleAuthToken) bean.getValues()).getToken())) {
                                            if (subType == 16) {
                                                BleUnlockModel.getInstance().inputCloseLockCode(((BleAuthToken) bean.getValues()).getToken());
                                            }
                                            return;
                                        }
                                    }
                                    // A null reply, a non-200 code or an empty token all end here
                                    // as a lock failure.
                                    onEndFailed(useBikeBean, StringUtils.getString3(R.string.lock_fail));
                                }

                                @Override
                                public void onError(Throwable e, int code) {
                                    onEndFailed(useBikeBean, StringUtils.getString3(R.string.lock_fail));
                                }
                            });
                }
                break;
            // 锁车成功
            case 10:
                // After a Bluetooth lock the end request is sent again with type "1" and
                // isSwipeEnding 1, with a new location fix.
                requestLocationAndEnd("1", 1, useBikeBean);
                break;
            // 蓝牙锁车失败
            case 11:
                onEndFailed(useBikeBean, StringUtils.getString3(R.string.lock_fail));
                break;
        }
    }

    /**
     * Loading is shown through onRebalanceStart and hidden through hideRebalanceDialog.
     */
    private void showLoading() {
        if (iBaseOrderView != null) {
            iBaseOrderView.onRebalanceStart();
        }
    }

    private void hideLoading() {
        if (iBaseOrderView != null) {
            iBaseOrderView.hideRebalanceDialog();
        }
    }

    private void jumpToTrips(TripsBean payInfo) {
        // Leaving for the trip summary closes this screen.
        PageJumper.toRidingEnd(activity, payInfo, "Riding");
        finishActivity();
    }

    private void jumpToOrderDetail(UseBikeBean endInfo) {
        // The activity is not finished on this path.
        PageJumper.toUseBikeHomeType3(activity, endInfo, "Riding");
    }

    private void showErrorAndExit(String message) {
        if (iBaseOrderView != null) {
            iBaseOrderView.showRebalanceError(message);
        }
        // Navigation and finish happen even when the view is already null.
        PageJumper.toHome(activity, "Riding");
        finishActivity();
    }

    private void finishActivity() {
        // Skips finish when the presenter is destroyed or the activity is already closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void showErrorMessage(String message) {
        if (iBaseOrderView != null) {
            iBaseOrderView.showRebalanceMessage(message);
        }
    }

    private void showIllegalParkingError(String message) {
        if(iBaseOrderView != null){
            iBaseOrderView.showRebalanceWarning(message);
        }
    }

    /**
     * Fee flow: take a location fix, request the fee, then show the fee dialog (200 with values)
     * or the result screen (40996); any other code only hides the spinner.
     */
    private void settleRebalanceFee(final String endType) {
        showLoading();
        LocationHelper.getInstance().start(activity, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                ridingController.fetchRebalanceFee(useBikeBean.getOrderno(), location, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        hideLoading();

                        Bean bean = (Bean) baseBean;
                        if (bean.getErrorCode() == 200 && bean.getValues() != null) {
                            RebalanceFeeBean feeBean = (RebalanceFeeBean) bean.getValues();
                            if (iBaseOrderView != null) {
                                iBaseOrderView.showRebalanceFee(feeBean, endType, useBikeBean == null ? "0" : useBikeBean.getType());
                            }
                            // The order number is saved under a preference key once the fee dialog
                            // has been shown for it.
                            PrefUtils.putString2("HAS_SHOWN_REBALANCE_FEE_ORDER_NO", useBikeBean.getOrderno());
                        } else if (bean.getErrorCode() == 40996) {
                            if (iBaseOrderView != null) {
                                iBaseOrderView.showRebalanceResult(endType, useBikeBean == null ? "0" : useBikeBean.getType());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        // The IO error is shown only while a view and its activity are still
                        // attached.
                        if (iBaseOrderView != null && iBaseOrderView.getActivity() != null) {
                            hideLoading();
                            ApiErrorHandler.showIoError(iBaseOrderView.getActivity(), throwable, code);
                        }
                    }
                });
            }

            @Override
            public void onReady() {
                hideLoading();
                if (iBaseOrderView != null) {
                    iBaseOrderView.onRebalanceCancel();
                }
            }
        });
    }

    /**
     * 行程 自动结束失败时
     */
    private synchronized void onEndFailed(UseBikeBean serverBean, String message) {
        // In parallel mode the first failure while lockStatus is -1 is absorbed and polling keeps
        // running; later failures, or any failure outside parallel mode, stop polling, adopt a
        // positive server refresh time (for example 5 replaces the old value, 0 or null keeps it),
        // restart polling and show the tip.
        if (useBikeBean.isSupportParallel() && lockStatus == -1) {
            //支持结束行程并行化轮询模式
            lockStatus = 0;
            return;
        } else {
            hideLoading();
            unRegistReceiverAndStop();
            //更新刷新时间,优先采用变更后的时间间隔
            if (serverBean != null && serverBean.getRefreshTime() > 0) {
                useBikeBean.setRefreshTime(serverBean.getRefreshTime());
            }
            startRefreshService(useBikeBean, true);
            if (iBaseOrderView != null) {
                iBaseOrderView.showRebalanceTip(message);
            }
        }
    }

    /**
     * 停止后台轮询任务
     */
    private void stopRefreshService() {
        // Stops the location service, which unRegistReceiverAndStop does not touch; that method
        // stops only the order service.
        OrderRefreshModel.stopLocationService(AbroadApplication.getInstance());
    }

    /**
     * 结束行程 记录最后一次定位信息
     */
    private void recordEndLocation(Location location) {
        // Stored under the current order number, not the order passed to submitEndTrip.
        endTripModel.insert(useBikeBean.getOrderno(), location);
    }

    /**
     * Turns refresh-service broadcasts into the presenter's success, failure and end-trip paths.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (OrderRefreshService.ACTION_UNLOCKING.equals(action)) {
                // 解锁中状态不做处理
            } else if (OrderRefreshService.ACTION_LOCK_FAIL.equals(action)) {
                //锁车失败
                UseBikeBean order = intent.getParcelableExtra("USE_BIKE_BEAN");
                String errorMsg = intent.getStringExtra("msg");
                // A missing order number is tracked as an empty string, and the raw message before
                // defaulting is tracked as the error.
                trackLockFail(order != null ? order.getOrderno() : "", errorMsg);
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = StringUtils.getString3(R.string.lock_fail);
                }
                onEndFailed(order, errorMsg);
                trackEvent("scooter_lock_rtime");
            } else if (OrderRefreshService.ACTION_END_NOT_PAY.equals(action)) {
                //锁车成功不需支付
                Logger.logInfo(TAG, "lock in BLE and not pay");
                // Unregistering first keeps later broadcasts from running this path again;
                // onEndSuccess would also ignore them.
                unRegistReceiverAndStop();
                hideLoading();
                onEndSuccess(null, (UseBikeBean) intent.getParcelableExtra("USE_BIKE_BEAN"), null);
                trackEvent("scooter_lock_rtime");
            } else if (OrderRefreshService.ACTION_END_PAY_NOT_SHOW_PAY_INFO.equals(action)) {
                //锁车成功支付成功
                Logger.logInfo(TAG, "lock in BLE and has pay");
                unRegistReceiverAndStop();
                hideLoading();
                onEndSuccess(null, null, (TripsBean) intent.getParcelableExtra("TRIP_BEAN"));
                trackEvent("scooter_lock_rtime");
            } else if (OrderRefreshService.ACTION_END_TRIP.equals(action)) {
                //检测到设备状态 需结束行程
                boolean isUserEndTripImmediately = intent.getBooleanExtra("lta_user_end_trip_immediately", false);
                // The trip ends here if the user flag is set, outside domestic mode, or when the
                // activity is not a BaseUseBikeActivity; otherwise that activity handles the
                // automatic end itself.
                if (isUserEndTripImmediately || !CountryUtil.isDomesticMode() || !(activity instanceof BaseUseBikeActivity)) {
                    String type = intent.getStringExtra("end_type");
                    endTrip(type, 0);
                } else {
                    ((BaseUseBikeActivity) activity).onAutoEndTrip();
                }
            }
        }
    }


    /**
     * 开启后台轮询
     *
     * @param isSupportLockingState 是否支持locking状态
     */
    private void startRefreshService(UseBikeBean useBikeBean, boolean isSupportLockingState) {
        // With no order, a non-positive refresh time or a destroyed presenter, no receiver or
        // service is started.
        if (useBikeBean == null || useBikeBean.getRefreshTime() <= 0 || broadcastManager == null) {
            return;
        }
        //广播receiver
        if (refreshReceiver != null) {
            // Any earlier receiver is removed first so each broadcast is handled once.
            broadcastManager.unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(OrderRefreshService.ACTION_LOCKING);
        filter.addAction(OrderRefreshService.ACTION_LOCK_FAIL);
        filter.addAction(OrderRefreshService.ACTION_END_NOT_PAY);
        filter.addAction(OrderRefreshService.ACTION_END_PAY_NOT_SHOW_PAY_INFO);
        filter.addAction(OrderRefreshService.ACTION_END_TRIP);
        broadcastManager.registerReceiver(refreshReceiver, filter);
        //service
        OrderRefreshModel.startOrderService(AbroadApplication.getInstance(), useBikeBean.getRefreshTime(), isSupportLockingState); //whether support locking
    }

    /**
     * Does nothing when no receiver is registered; it uses broadcastManager, so it must run before
     * onDestroy clears that field.
     */
    public void unRegistReceiverAndStop() {
        if (refreshReceiver != null) {
            broadcastManager.unregisterReceiver(refreshReceiver);
            OrderRefreshModel.stopOrderService(AbroadApplication.getInstance());
            refreshReceiver = null;
        }
    }

    public void onDestroy() {
        // Order matters: the receiver is removed while broadcastManager is still set, and the view
        // and activity are cleared before the Bluetooth observer is detached.
        unRegistReceiverAndStop();
        stopRefreshService();
        broadcastManager = null;

        this.iBaseOrderView = null;
        this.activity = null;

        BleUnlockModel.getInstance().removeObserver(this);
        destroyBle();
    }

    private void destroyBle() {
        // Bluetooth Low Energy APIs exist only from API level 18, so older devices skip the module
        // teardown.
        if (Build.VERSION.SDK_INT >= 18) {
            Logger.logInfo(TAG, "baseOrderEndPresenter destroy Ble");
            BLEModule.getInstance(AbroadApplication.getInstance()).destroy();
        }
    }

    private void trackEvent(String event) {
        // Only orders of type "1" are tracked, with the order number and the current time in
        // milliseconds.
        if (useBikeBean != null && "1".equals(useBikeBean.getType())) {
            HashMap<String, String> propertyMap = new HashMap<>();
            propertyMap.put("orderno", useBikeBean.getOrderno());
            propertyMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            Analytics.trackStatus("Riding", event, propertyMap);
        }
    }

    private void trackLockFail(String orderNo, String errorCode) {
        HashMap<String, String> propertyMap = new HashMap<>();
        propertyMap.put("unlocktype", "1");
        propertyMap.put("orderno", orderNo);
        // The unlock type is fixed at "1", and a null error becomes an empty string.
        propertyMap.put("errorcode", errorCode == null ? "" : errorCode);
        Analytics.trackStatus("Riding", "scooter_lock_fail", propertyMap);
    }
}
