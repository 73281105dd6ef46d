/*
 * Foreground service that polls the server for the unfinished order and reports its state through
 * local broadcasts. Each start command reads the riding flag and interval, then queues one delayed
 * message. The handler turns that message into refreshOrder, which fetches the order and, by error
 * code, sends a broadcast. Polling repeats, with the interval the response gives, only on codes
 * 40003, 40020 and 40030 and on request errors; every other outcome ends the loop until the next
 * start command. onDestroy drops any queued message and the handler.
 */
package so.ofo.abroad.ui.userbike.usebikebase.refresh;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.leanplum.ActivityPushManager;
import so.ofo.abroad.ui.userbike.map.BikeMapApi;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.widget.WeakHandler;

public class OrderRefreshService extends Service {

    /**
     * Receivers registered on the same LocalBroadcastManager filter on these exact strings.
     */
    public static String ACTION_UNLOCKING = "action_order_unlocking";
    public static String ACTION_UNLOCK_FAIL = "action_order_unlock_fail";

    public static String ACTION_LOCKING = "action_order_locking";
    public static String ACTION_LOCK_FAIL = "action_order_lock_fail";

    public static String ACTION_INFO_UPDATE = "action_order_info_update";

    public static String ACTION_END_NOT_PAY = "action_order_end_not_pay";

    public static String ACTION_END_PAY_NOT_SHOW_PAY_INFO = "action_order_end_pay_not_show_pay_info";

    public static String ACTION_END_TRIP = "action_end_trip";



    private String tag = "OrderRefreshService";
    private RefreshHandler handler;
    /**
     * Seconds between polls, multiplied by 1000 when scheduling; 2 until a start intent or a
     * response replaces it.
     */
    private int refreshTime = 2;
    /**
     * Read from the start intent; a missing extra counts as riding.
     */
    private boolean riding;
    /**
     * Consecutive polls while not riding, sent to the server as text; for example, three polls
     * without riding send "1", "2", "3", while any poll during riding resets it and sends "0".
     */
    private int refreshCount;
    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AbroadApplication.getInstance());
    private BikeMapApi orderApi;

    public OrderRefreshService() {
        // Built in the constructor, before onCreate, so scheduleRefresh has a handler from the
        // first start command.
        this.handler = new RefreshHandler(this);
        orderApi = new BikeMapApi();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo(tag, "refresh onCreate");
        // Needed because startOrderService uses startForegroundService on Android O and later;
        // 1000 is the notification id.
        startForeground(1000, ActivityPushManager.getInstance().
                buildNotification(getApplicationContext()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logInfo(tag, "refresh onStartCommand");
        // A null intent leaves the interval and riding flag as they were and schedules nothing.
        if (intent != null) {
            riding = intent.getBooleanExtra("is_ridding", true);
            refreshTime = intent.getIntExtra("refresh_time", 2);
            // Each start command resets the schedule, so starting the service again restarts the
            // wait with the new interval instead of adding a second loop.
            scheduleRefresh();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.logInfo(tag, "onBind");
        return null;
    }

    private void scheduleRefresh() {
        if (handler != null) {
            // Dropping every pending message first keeps at most one poll queued; with refreshTime
            // 5 the next poll runs 5000 ms later.
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(0, refreshTime * 1000);
        }
    }

    /**
     * Static, so it holds no implicit reference to the service and reaches it only through getRef,
     * which may return null.
     */
    private static class RefreshHandler extends WeakHandler<OrderRefreshService> {

        public RefreshHandler(OrderRefreshService service) {
            super(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 marks is the scheduled poll sent by scheduleRefresh.
                case 0:
                    OrderRefreshService orderRefreshService = getRef();
                    if (orderRefreshService != null) {
                        orderRefreshService.refreshOrder();
                    }
                break;
                default: break;
            }
        }
    }

    private void refreshOrder() {
        if (riding) {
            refreshCount = 0;
        } else {
            refreshCount++;
        }
        Logger.logInfo(tag, "orderRefresh requestUnfinish refreshTime:" + refreshTime * 1000 + ",refreshCount:" + refreshCount + ",isRiding:" + riding
                + ",hashCode:" + hashCode());
        // The loop continues only where a branch below calls scheduleRefresh.
        orderApi.fetchUnfinishedOrder(String.valueOf(refreshCount), new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean != null) {
                    Bean result = (Bean) baseBean;
                    // A null body or value matches no branch, so polling stops.
                    if (result.getValues() != null) {
                        EndPayBean endPayBean = (EndPayBean) result.getValues();
                        switch (result.getErrorCode()) {
                            // Order info update: broadcast the bean and take the server's interval
                            // for the next poll.
                            case 40003:
                                if (endPayBean.getEndInfo() != null) {
                                    broadcastOrderInfo(endPayBean.getEndInfo());
                                    refreshTime = endPayBean.getEndInfo().getRefreshTime();
                                }
                                scheduleRefresh();
                                break;
                            // Unlock in progress: keep polling at the interval the response gives.
                            case 40020:
                                if (endPayBean != null && endPayBean.getEndInfo() != null) {
                                    refreshTime = endPayBean.getEndInfo().getRefreshTime();
                                }
                                broadcastUnlocking();
                                scheduleRefresh();
                                break;
                            // Unlock failed: broadcast the bean and stop polling.
                            case 40022:
                                if (endPayBean != null) {
                                    broadcastUnlockFail(endPayBean.getEndInfo());
                                }
                                break;

                            // Lock in progress: keep polling at the interval the response gives.
                            case 40030:
                                if (endPayBean != null && endPayBean.getEndInfo() != null) {
                                    refreshTime = endPayBean.getEndInfo().getRefreshTime();
                                }
                                broadcastLocking();
                                scheduleRefresh();
                                break;
                            // Lock failed: broadcast the bean with the server message and stop
                            // polling.
                            case 40032:
                                if (endPayBean != null) {
                                    broadcastLockFail(endPayBean.getEndInfo(), result.getMsg());
                                }
                                break;
                            // Trip ended without payment: broadcast and stop polling.
                            case 40010:
                                if (endPayBean.getEndInfo() != null) {
                                    broadcastNotPay(endPayBean.getEndInfo());
                                }
                                break;

                            // Payment done but pay info not yet shown: broadcast the trip and
                            // upload the path recorded for that order.
                            case 40011:
                                if (endPayBean.getPayInfo() != null) {
                                    broadcastPayNotShown(endPayBean.getPayInfo());
                                    new UseBikeRidingModel().uploadPath(endPayBean.getPayInfo().getOrderNo());
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e, int finalCode) {
                // Any request failure retries after the current interval, so a single failed fetch
                // does not stop polling.
                scheduleRefresh();
            }
        });
    }

    private void broadcastUnlocking() {
        Logger.logInfo(tag, "sendOrderEndBroadcast...unlocking:" + hashCode());
        Intent intent = new Intent(ACTION_UNLOCKING);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastUnlockFail(UseBikeBean useBikeBean) {
        Logger.logInfo(tag, "sendOrderEndBroadcast...unlocking fail:" + hashCode());
        Intent intent = new Intent(ACTION_UNLOCK_FAIL);
        // Every broadcast that carries an order bean uses the USE_BIKE_BEAN key, so receivers read
        // it the same way.
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastOrderInfo(UseBikeBean useBikeBean) {
        Logger.logInfo(tag, "sendOrderEndBroadcast...orderInfo|| unlock success:" + hashCode());
        Intent intent = new Intent(ACTION_INFO_UPDATE);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastLocking() {
        Logger.logInfo(tag, "sendOrderEndBroadcast...locking:" + hashCode());
        Intent intent = new Intent(ACTION_LOCKING);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastLockFail(UseBikeBean useBikeBean, String msg) {
        Logger.logInfo(tag, "sendOrderEndBroadcast...lock fail:" + hashCode());
        Intent intent = new Intent(ACTION_LOCK_FAIL);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        // Server message text that comes with the lock failure.
        intent.putExtra("msg", msg);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastNotPay(UseBikeBean useBikeBean) {
        Logger.logInfo(tag, "sendOrderEndBroadcast...notPay:" + hashCode());
        Intent intent = new Intent(ACTION_END_NOT_PAY);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastPayNotShown(TripsBean tripBean) {
        Logger.logInfo(tag, "sendOrderEndBroadcast...pay not show:" + hashCode());
        Intent intent = new Intent(ACTION_END_PAY_NOT_SHOW_PAY_INFO);
        // The trip bean travels under TRIP_BEAN, not USE_BIKE_BEAN.
        intent.putExtra("TRIP_BEAN", tripBean);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting here means a later run starts counting from zero.
        refreshCount = 0;
        Logger.logInfo(tag, "onDestroy :" + hashCode());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // With the handler null, a scheduleRefresh from a callback still in flight finds
            // nothing to post to and schedules nothing.
            handler = null;
        }
    }
}
