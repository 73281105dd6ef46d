/*
 * Drives the bike-password screen after a ride starts. On construction it registers with the view,
 * shows the password, posts an unlock notification, starts a one-second tick and sets the order
 * time at which the screen hands over to the riding home page. The Timer thread only sends a
 * message, so the view is touched in the handler's handleMessage and not on the Timer thread. Each
 * tick adds one to the bean's order time and switches which buttons show. Once the order time
 * reaches showPwdTime while the info layout is visible, it jumps to the riding page, dismisses the
 * view and stops the timer.
 */
package so.ofo.abroad.ui.userbike.usebikePassword;

import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikePresenter;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

/**
 * Password presenter
 */

public class BikePwdPresenter extends UseBikePresenter implements BikePwdContract.BikePwdPresenterContract {

    private String TAG = "BikePwdPresenter";
    /**
     * Order time, counted one per tick, at or beyond which onTick leaves this screen; set by
     * computeShowPwdTime.
     */
    private int showPwdTime;
    private BikePwdContract.BikePwdViewContract pwdView;

    //Tick
    private Timer timer;
    private TimerTask timerTask;
    private int TICK_MSG = 1;
    /**
     * Kept as a field so stopTimer can clear queued ticks; stopTimer nulls it, which also makes a
     * late Timer run skip sending.
     */
    private BikePwdHandler handler = new BikePwdHandler(this);
    /**
     * Order-time threshold from the bean: below it only refresh is enabled, at or above it only
     * unlock.
     */
    private int showButtonTime;

    public BikePwdPresenter(UseBikeBean bike, BikePwdContract.BikePwdViewContract view) {
        super(bike, view);
        this.pwdView = view;
        init();
    }

    /**
     * setPresenter runs first so view callbacks reach this presenter. computeShowPwdTime may
     * follow startTimer because the first tick comes only after 1000 ms.
     */
    public void init() {
        pwdView.setPresenter(this);
        pwdView.updatePwd(useBikeBean);
        pwdView.showMessage(StringUtils.getString3(R.string.unlock_notification), null);
        startTimer();
        computeShowPwdTime();
    }

    private void computeShowPwdTime() {
        // Example: coming from LtaGuide with order time 30 gives 90, so 60 more ticks. Any other
        // source gives a flat 60, so a bean already at 59 or more can leave on the first tick if
        // the info layout is shown.
        if ("LtaGuide".equals(pwdView.getPageFrom())){
            showPwdTime = useBikeBean.getOrderTime() + 60;
        } else {
            showPwdTime = 60;
        }
    }

    @Override
    public void onRepairClick() {
        PageJumper.toCommonWebview(pwdView.getActivity(),
                StringUtils.getString3(R.string.unlock_bike_url), StringUtils.getString3(R.string.ofo));
    }

    @Override
    public void openRideDetail() {
        if (useBikeBean != null) {
            PageJumper.toRepairNew(pwdView.getActivity(), useBikeBean.getCarno(),
                    useBikeBean.getOrderno(), "Riding", false);
        }
    }

    private void startTimer(){
        timer = new Timer();
        // With a null bean showButtonTime stays 0, and onTick then does nothing anyway.
        if (useBikeBean != null) {
            showButtonTime = useBikeBean.getShowButtonTime();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reading the field once into a local means stopTimer nulling it on another thread
                // cannot cause a null dereference between the check and the send.
                BikePwdHandler tickHandler = handler;
                if (tickHandler != null) {
                    tickHandler.sendEmptyMessage(TICK_MSG);
                }
            }
        };
        // First tick after one second, then every second; fixed-rate scheduling runs missed
        // executions in quick succession if the thread was delayed.
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }

    private void updateButtons(int orderTime) {
        // Example: with showButtonTime 10, order time 9 gives refresh only and 10 gives unlock
        // only.
        if (orderTime >= showButtonTime) {
            pwdView.setUnlockEnabled(true);
            pwdView.setRefreshEnabled(false);
        } else {
            pwdView.setUnlockEnabled(false);
            pwdView.setRefreshEnabled(true);
        }
    }

    @Override
    public void stopTimer() {
        // Each part is checked and nulled, so the second call on the onTick path (view dismiss,
        // then stopTimer) finds nothing left to do.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (handler != null) {
            // Drops ticks already queued so none reaches onTick after stopping.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Forwards every message to onTick on the presenter from getRef, and drops it when getRef
     * returns null.
     */
    private static class BikePwdHandler extends WeakHandler<BikePwdPresenter> {
        public BikePwdHandler(BikePwdPresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            BikePwdPresenter ref = getRef();
            if (ref != null) {
                ref.onTick();
            }
        }
    }

    private void onTick() {
        if(useBikeBean != null) {
            useBikeBean.setOrderTime(useBikeBean.getOrderTime() + 1);
            Logger.logInfo(TAG,
                    "orderTime:" + useBikeBean.getOrderTime() + ",showPwdTime:" + showPwdTime);
            updateButtons(useBikeBean.getOrderTime());
            if (useBikeBean.getOrderTime() >= showPwdTime) {
                // If the info layout is not shown, the tick keeps counting and the jump happens on
                // the first later tick where it is shown.
                if (pwdView.isInfoShown()) {
                    PageJumper.toUseBikeHomeType2(pwdView.getActivity(), useBikeBean, "Riding");
                    // The view's dismiss already calls stopTimer and drops its presenter, so the
                    // stopTimer call that follows is a no-op.
                    pwdView.dismiss();
                    stopTimer();
                }
            }
        }
    }
}
