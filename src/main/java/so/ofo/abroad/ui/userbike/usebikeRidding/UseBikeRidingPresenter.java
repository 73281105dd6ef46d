/*
 * Drives the riding screen. On construction it binds itself to the view, fills in ride info and
 * cost, picks a banner message and policy tip, starts a one-second ticker, and listens for order
 * refresh broadcasts and Bluetooth lock events. Each second a Timer thread posts a message to a
 * TickHandler, and onTick advances elapsedSeconds, updates the shown time, and switches from the
 * how-to-end button to the end-trip button once the bean's show-button time is reached. Refresh
 * broadcasts replace the shared useBikeBean and redraw cost, messages and the map range. destroy()
 * stops the timer and handler, tears down the Bluetooth model and unregisters the receiver.
 */
package so.ofo.abroad.ui.userbike.usebikeRidding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.ui.userbike.unlock.result.BleResult;
import so.ofo.abroad.ui.userbike.unlock.result.BleUnlockModel;
import so.ofo.abroad.ui.userbike.usebikeRidding.RidingContract.RidingPresenterApi;
import so.ofo.abroad.ui.userbike.usebikeRidding.RidingContract.RidingViewApi;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikePresenter;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class UseBikeRidingPresenter extends UseBikePresenter implements Observer, RidingPresenterApi {

    private final String TAG = "UseBikeRidingPresenter";
    private RidingViewApi ridingView;
    private LocalBroadcastManager broadcastManager;
    // 用来维持横竖屏切换前的订单时长
    private int elapsedSeconds;
    /**
     * Seconds from order start at which the end-trip button replaces the how-to-end button; it is
     * read once, in startTimer.
     */
    private int showButtonTime;
    private int tickWhat = 1;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created with the presenter and set to null by destroy(), so any ticks arriving afterwards
     * are dropped.
     */
    private TickHandler tickHandler = new TickHandler(this);
    private RefreshReceiver refreshReceiver;

    public UseBikeRidingPresenter(UseBikeBean useBikeBean, RidingViewApi view) {
        super(useBikeBean, view);
        broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
        this.ridingView = view;
        start();
    }

    public void start() {
        // Gives the view its presenter before any other step; BikeRidingView.show() reads it as
        // soon as this constructor returns.
        ridingView.setPresenter(this);
        BleUnlockModel.getInstance().addObserver(this);
        refreshView();
        // show notices
        showNotices();

        // The lock-accident entry appears only when the unlock mode config is 1.
        ridingView.setLockAccidentVisible(1 == ConfigManager2.getInstance().getUnlockMode());
        startTimer();
        registerReceiver();
    }

    private void showNotices() {
        showNoticeMessage();

        showRebalancePolicy();
    }

    /*
     Picks the banner message: notice message, rebalance title, GSE banner or a default hint.
     */
    private void showNoticeMessage() {
        // With a null bean, message stays null and is still passed to showMessage.
        String message = null;
        if (useBikeBean != null) {
            if (!StringUtils.isEmpty(useBikeBean.getNoticeMessage())) {
                message = useBikeBean.getNoticeMessage();
            } else if (useBikeBean.hasRebalanceFee()) {
                message = useBikeBean.getRebalanceInfo().getTitle();
                Analytics.trackView("Riding", "start_penalty_banner");
            } else if (useBikeBean.isShowGse()) {
                message = useBikeBean.getGseBannerContent();
            } else {
                if ("1".equals(useBikeBean.getType())) {//电单车
                    message = StringUtils.getString3(R.string.scooter_guide_four_content);
                } else {
                    if (1 == ConfigManager2.getInstance().getUnlockMode()) {
                        message = StringUtils.getString3(R.string.park_bike_near_spot);
                    } else {
                        message = StringUtils.getString3(R.string.unlock_notification);
                    }
                }
            }
        }
        ridingView.showMessage(message, null);
    }

    /*
     Rebalance policy tip
     */
    private void showRebalancePolicy() {
        // Runs only when a fee is present, so getRebalanceInfo() is expected to be non-null here;
        // the tip is tagged "rebalance_policy" as its source.
        if (useBikeBean != null && useBikeBean.hasRebalanceFee()) {
            RebalanceFeeBean rebalanceFeeBean = useBikeBean.getRebalanceInfo();
            String policyTip = rebalanceFeeBean.getPolicyTip();
            String policyLink = rebalanceFeeBean.getPolicyLink();
            ridingView.showPolicyTip(policyTip, policyLink, "rebalance_policy");
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        onBleCallback(o);
    }

    /**
     * Acts only on BleResult type 6, and only outside domestic mode: there it records an AutoLock
     * status and opens the code dialog with "1" and no LTA. Every other type or object is ignored.
     */
    private void onBleCallback(Object callback) {
        if (callback != null && callback instanceof BleResult) {
            BleResult call = (BleResult) callback;
            int type = call.getType();
            Log.i(TAG, "ble_call_back_staus:" + call);
            switch (type) {
                case 6:
                    if (!CountryUtil.isDomesticMode()) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("view", "AutoLock");
                        Analytics.trackStatus("Riding", "bluetooth_lockclose_status", param);
                        ridingView.showCodeDialog("1", false);
                        Analytics.trackView("Riding", "End_trip_via_Bluetooth");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Does nothing for a null bean; otherwise it pushes time and cost and, if the bean has a
     * range, broadcasts it to the map.
     */
    private void refreshView() {
        if (useBikeBean != null) {
            ridingView.updateRidingInfo(useBikeBean);
            ridingView.updateCost(useBikeBean);
            sendShowRangeBroadcast(useBikeBean);
        }
    }

    @Override
    public void onRepairClick() {
        if (useBikeBean != null) {
            PageJumper.toRepairNew(ridingView.getActivity(), useBikeBean.getCarno(), useBikeBean.getOrderno(), "Riding", false);
        }
    }

    @Override
    public boolean isBluetoothMode() {
        // The stored int is widened to long for the comparison, so only a saved value of 1 counts;
        // an absent key reads as 0 and is reported as basic mode.
        return 1L == PrefUtils.getInt("Lock_Open_Type", 0);
    }

    private void registerReceiver() {
        Logger.logInfo(TAG, "ridding registerReceiver");
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(OrderRefreshService.ACTION_INFO_UPDATE);
        broadcastManager.registerReceiver(refreshReceiver, filter);
    }

    private void unregisterReceiver() {
        if (refreshReceiver != null) {
            Logger.logInfo(TAG, "ridding unRegisterReceiver");
            broadcastManager.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (OrderRefreshService.ACTION_INFO_UPDATE.equals(action)) {
                // The broadcast bean replaces the shared one. If the extra is missing, the bean
                // becomes null, the cost text goes INVISIBLE and a null banner message is sent.
                // The ride time is not reset from it, so the local tick count keeps running.
                useBikeBean = (UseBikeBean) intent.getParcelableExtra("USE_BIKE_BEAN");
                ridingView.updateCost(useBikeBean);

                showNoticeMessage();

                showRebalancePolicy();

                sendShowRangeBroadcast(useBikeBean);
            }
        }
    }

    private void sendShowRangeBroadcast(UseBikeBean useBase) {
        Log.d(TAG, "sendMapShowRange");
        if (useBase != null && !StringUtils.isEmpty(useBase.getRange())) {
            Intent intent = new Intent("SHOW_RANGE_ACTION");
            intent.putExtra("USE_BIKE_BEAN", useBase);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private void startTimer() {
        // Without a bean, no timer runs and the buttons keep the state the layout gives them.
        if (useBikeBean == null) {
            return;
        }
        timer = new Timer();
        elapsedSeconds = useBikeBean.getOrderTime();
        showButtonTime = useBikeBean.getShowButtonTime();
        // Sets the buttons right away instead of waiting a second for the first tick.
        updateButtons(elapsedSeconds);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Copies the field to a local once, because destroy() may null it from another
                // thread between the check and the call.
                TickHandler handler = tickHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(tickWhat);
                }
            }
        };
        // The first tick comes after one second, then one every second. E.g. orderTime 58 and
        // showButtonTime 60: the initial call shows how-to-end, and the second tick brings
        // elapsedSeconds to 60 and switches to end-trip.
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    private void updateButtons(int orderTime) {
        if (orderTime >= showButtonTime) {
            ridingView.setUnlockEnabled(true);
            ridingView.setRefreshEnabled(false);
        } else {
            ridingView.setUnlockEnabled(false);
            ridingView.setRefreshEnabled(true);
        }
    }

    @Override
    public void destroy() {
        Logger.logInfo(TAG, "riddingPresenter destroy");
        // BleUnlockModel is torn down only on API 18 and later, where Android's Bluetooth LE API
        // exists; exceptions from it are logged, not rethrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                BleUnlockModel.getInstance().destroy2();
            } catch (Exception e) {
                Logger.logError(TAG, e.getMessage());
            }
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        // Removing queued messages and dropping the handler stops any tick already posted, or
        // posted later by a task still running.
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
            tickHandler = null;
        }
        // The timer, task, handler and receiver steps are null-guarded and clear their fields, so
        // repeating destroy() skips them.
        unregisterReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onTick() {
        elapsedSeconds++;

        ridingView.updateTime(elapsedSeconds);
        updateButtons(elapsedSeconds);
    }

    /**
     * Runs ticks on the handler's thread instead of the Timer thread; a null getRef() skips the
     * tick.
     */
    private static class TickHandler extends WeakHandler<UseBikeRidingPresenter> {

        public TickHandler(UseBikeRidingPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            UseBikeRidingPresenter presenter = getRef();
            if (presenter != null) {
                presenter.onTick();
            }
        }
    }
}
