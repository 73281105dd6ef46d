/*
 * Runs the reservation screen. It takes the reservation from the intent's "RESERVE_BIKE_BEAN"
 * extra or, if that is absent, from the server, shows the matching view state, and counts down
 * once a second from the reservation's time. The java.util.Timer runs on its own thread and only
 * posts a message to CountdownHandler, which calls tick on the handler's looper thread. The
 * constructor registers the presenter with the view. After destroy stops the timer and drops the
 * handler, late timer runs post nothing.
 */
package so.ofo.abroad.ui.reserve;

import android.content.Intent;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.ReserveInfoBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.ui.reserve.ReserveContract.ReservePresenter;
import so.ofo.abroad.ui.reserve.ReserveContract.ReserveView;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.WeakHandler;

public class ReservePresenterImpl implements ReservePresenter {
    /**
     * Seconds taken off per tick, matching the timer's 1000 ms period.
     */
    private final int tickStep = 1;
    private ReserveModel model = new ReserveModel();
    private ReserveView view;
    private ReserveBikeBean reserveBean;
    private CountdownHandler handler;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    /**
     * Seconds left in the reservation; startCountdown resets it and tick lowers it.
     */
    private int remainingSeconds;

    public ReservePresenterImpl(ReserveView view) {
        this.view = view;
        // The view is given its presenter before any start call, so it can call back into it.
        this.view.setPresenter(this);
        handler = new CountdownHandler(this);
    }

    @Override
    public void start() {
        Intent intent = view.getActivity().getIntent();
        handleIntent(intent);
    }

    @Override
    public void start(Intent intent) {
        handleIntent(intent);
    }

    /**
     * A bean from the intent is shown at once with no network call and may be reserved by another
     * user. A fetched reservation always goes to showReserved.
     */
    private void handleIntent(Intent intent) {
        reserveBean = intent.getParcelableExtra("RESERVE_BIKE_BEAN");

        if (reserveBean != null) {
            if (reserveBean.isReservedByOther()) {
                view.showReservedByOther(reserveBean);
            } else {
                view.showReserved(reserveBean);
            }
            startCountdown();
        } else {
            view.showLoading(true);
            model.fetchReserveInfo(new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean response) {
                    view.hideLoading(true);

                    // This cast relies on fetchReserveInfo passing the unwrapped ReserveInfoBean
                    // rather than the Bean wrapper.
                    ReserveInfoBean data = (ReserveInfoBean) response;
                    if (data.hasReservate()) {
                        reserveBean = data.getData();
                        view.showReserved(reserveBean);
                        startCountdown();
                    } else {
                        view.showNoReservation();
                    }
                }

                @Override
                public void onError(Throwable e, int errCode) {
                    // A failed fetch is shown as no reservation rather than as an error.
                    view.hideLoading(true);
                    view.showNoReservation();
                }
            });
        }
    }

    @Override
    public void cancel() {
        view.showLoading(true);
        model.cancelReserve(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading(true);
                // Stopping first also clears queued tick messages, so no count appears after
                // cancellation. On failure the countdown keeps running.
                stopCountdown();
                view.showCancelled();
                view.showNoReservation();
            }

            @Override
            public void onError(Throwable e, int errCode) {
                view.hideLoading(true);
                view.showError(StringUtils.getString3(R.string.cancel_failed));
            }
        });
    }

    /**
     * Any earlier timer is stopped first, so a repeated start replaces the countdown rather than
     * stacking a second one. Example: a time of 3 shows 2, 1 and 0 one second apart, and the
     * fourth tick drops to -1 and shows no reservation.
     */
    private void startCountdown() {
        stopCountdown();
        countdownTimer = new Timer();
        remainingSeconds = reserveBean.getTime();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Reading the field into a local means a destroy that nulls it between the check
                // and the send cannot cause a NullPointerException.
                CountdownHandler tickHandler = handler;
                if (tickHandler != null) {
                    tickHandler.sendEmptyMessage(1);
                }
            }
        };
        // The first tick comes after one second and then every second. At a fixed rate, delayed
        // runs are followed by catch-up runs.
        countdownTimer.scheduleAtFixedRate(countdownTask, 1000, 1000);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            // Cancelling the timer and task and then clearing queued messages means no
            // already-posted tick is handled after a stop.
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called on the handler's thread through CountdownHandler.
     */
    private void tick() {
        remainingSeconds -= tickStep;
        if (remainingSeconds < 0) {
            stopCountdown();
            view.showNoReservation();
        } else {
            view.showCountdown(remainingSeconds);
        }
    }

    @Override
    public void destroy() {
        stopCountdown();

        // With the handler nulled, a timer run still in flight skips posting.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * When getRef returns null, the message is dropped without a tick.
     */
    private static class CountdownHandler extends WeakHandler<ReservePresenterImpl> {
        public CountdownHandler(ReservePresenterImpl reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            ReservePresenterImpl presenter = getRef();
            if (presenter != null) {
                presenter.tick();
            }
        }
    }
}
