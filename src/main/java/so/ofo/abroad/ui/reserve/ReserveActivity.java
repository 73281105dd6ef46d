/*
 * Shows one reservation state in three forms: the user's own reserved bike with cancel and unlock
 * actions, a bike reserved by someone else with no actions, or no reservation with a scan button.
 * The presenter drives these through the show methods. reserve stays non-null only in the first
 * form, which is what lets the unlock button act. Unlock is handed to UseBikePresenter with the
 * stored bike number, and the tip methods all show their message in an error dialog. A new intent
 * replaces the current one and restarts the presenter with it.
 */
package so.ofo.abroad.ui.reserve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikePresenter;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * The reserved bike (RESERVE_BIKE_BEAN, or the server's when none is given) with its countdown;
 * cancel it, or unlock it through UseBikePresenter.
 */
public class ReserveActivity extends BaseCommonTitleActivity
        implements ReserveContract.ReserveView, View.OnClickListener {

    /**
     * Assigned only through setPresenter, so it stays null until that callback has run.
     */
    private ReserveContract.ReservePresenter presenter;
    private UseBikePresenter useBikePresenter;
    private ReserveBikeBean reserve;
    private TextView bikeText;
    private TextView countdownText;
    private View actionLayout;
    private View scanView;

    @Override
    public int getTitleRes() {
        return R.string.reservation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);
        bikeText = (TextView) findViewById(R.id.id_reserve_bike_tv);
        countdownText = (TextView) findViewById(R.id.id_reserve_countdown_tv);
        actionLayout = findViewById(R.id.id_reserve_action_layout);
        findViewById(R.id.id_reserve_cancel_tv).setOnClickListener(this);
        findViewById(R.id.id_reserve_unlock_tv).setOnClickListener(this);
        scanView = findViewById(R.id.id_reserve_scan_tv);
        scanView.setOnClickListener(this);
        useBikePresenter = new UseBikePresenter(this, this, "Reserve");
        // The instance isn't kept here, so presenter.start() on the next line works only if
        // setPresenter has already been called by then.
        new ReservePresenterImpl(this);
        presenter.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps later getIntent() calls in line with the intent the presenter
        // is restarted with.
        setIntent(intent);
        presenter.start(intent);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_reserve_cancel_tv) {
            presenter.cancel();
        } else if (v.getId() == R.id.id_reserve_scan_tv) {
            // "0002": the scanned bike is reserved, and this screen shows it.
            PageJumper.toScanQrCodeType2(this, "0002", "Reserve");
        } else if (reserve != null) {
            // The remaining branch is the unlock button; it does nothing unless the user holds the
            // reservation shown.
            useBikePresenter.preDoThings(false, reserve.getCarNo());
        }
    }

    @Override
    public void showReserved(ReserveBikeBean reserve) {
        // Stored so the unlock button has a bike number to send.
        this.reserve = reserve;
        bikeText.setText(getString(R.string.reserve_bike_number, reserve.getCarNo()));
        showCountdown(reserve.getTime());
        actionLayout.setVisibility(View.VISIBLE);
        scanView.setVisibility(View.GONE);
    }

    @Override
    public void showReservedByOther(ReserveBikeBean reserve) {
        // Cleared so unlock can't act on another user's bike; scanView keeps whatever visibility
        // it had.
        this.reserve = null;
        bikeText.setText(getString(R.string.reserve_by_other, reserve.getCarNo()));
        showCountdown(reserve.getTime());
        actionLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoReservation() {
        // Cleared along with the hidden actions, so no stale bike number can be unlocked.
        reserve = null;
        bikeText.setText(R.string.reserve_none);
        countdownText.setText("");
        actionLayout.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCountdown(int seconds) {
        // The raw second count is handed to DateUtils, which formats it as minutes and seconds for
        // the label.
        countdownText.setText(DateUtils.formatMinutesSeconds(seconds));
    }

    @Override
    public void showCancelled() {
        ToastUtils.showShortRes(R.string.reserve_cancelled);
    }

    @Override
    public void showError(String errMsg) {
        ToastUtils.showShort(errMsg);
    }

    @Override
    public void setPresenter(ReserveContract.ReservePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading(boolean checked) {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading(boolean checked) {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showArrearsTip(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showWarning(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showReservedTip(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showDepositTip(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showOverdueTip(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void onBikeReservedByOther(String message, ReserveBikeBean bean) {
        // The message is dropped, and the screen switches to the reserved-by-other state for the
        // given bike.
        showReservedByOther(bean);
    }

    @Override
    public void onUseBikeNotice(UseBikeNotice notice) {
        DialogHelper.showParkTipDialog(this, notice);
    }
}
