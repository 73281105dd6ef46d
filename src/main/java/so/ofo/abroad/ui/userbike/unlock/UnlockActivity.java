/*
 * Shows an unlock in progress while UnlockPresenter does the work: the presenter binds itself
 * through bindPresenter, receives the order and every lifecycle step and activity result, and
 * calls back the show and hide methods to set the title, message, tips, hints and loading. The
 * presenter decides when the scanner opens and when the screen closes.
 */
package so.ofo.abroad.ui.userbike.unlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.utils.LoadingUtils;

/**
 * Shows the unlock of the order in USE_BIKE_BEAN (none: the proximity quick unlock) while
 * UnlockPresenter runs it.
 */
public class UnlockActivity extends BaseTitleFullScreenActivity implements UnlockContract.View2 {

    private UnlockContract.Presenter presenter;
    private TextView titleText;
    private TextView messageText;
    private LinearLayout tipsLayout;
    private View phoneHintText;
    private View closeTipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        titleText = (TextView) findViewById(R.id.id_unlock_title_tv);
        messageText = (TextView) findViewById(R.id.id_unlock_message_tv);
        tipsLayout = (LinearLayout) findViewById(R.id.id_unlock_tips_layout);
        phoneHintText = findViewById(R.id.id_unlock_phone_hint_tv);
        closeTipText = findViewById(R.id.id_unlock_close_tip_tv);
        // The presenter field is filled only through bindPresenter, so the next line relies on
        // this constructor calling it back.
        new UnlockPresenter(this);
        presenter.setUseBikeBean((UseBikeBean) getIntent().getParcelableExtra("USE_BIKE_BEAN"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle calls go to the presenter in order, resume after super and pause and
        // destroy before it.
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches this activity goes to the presenter, including any from the
        // scanner opened by showScanner.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindPresenter(UnlockContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showUnlockSuccess() {
        messageText.setText(R.string.unlock_success);
    }

    @Override
    public void showScanner() {
        // Opens the QR scanner with fixed arguments so the user can scan instead.
        PageJumper.toScanQrCodeType2(this, "0001", "BluetoothLockView");
    }

    @Override
    public void showMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void showTips(int... ids) {
        // Each call replaces the tips: the layout is cleared, then one inflated item_unlock_tip
        // row is added per string id, in the order given.
        tipsLayout.removeAllViews();
        for (int id : ids) {
            // The row is inflated against tipsLayout for its layout params but not attached,
            // because addView attaches it on the next line.
            TextView tip = (TextView) getLayoutInflater().inflate(R.layout.item_unlock_tip, tipsLayout, false);
            tip.setText(id);
            tipsLayout.addView(tip);
        }
    }

    @Override
    public void showPhoneHint() {
        phoneHintText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same view that showPhoneHint shows.
     */
    @Override
    public void hideUnlockHint() {
        phoneHintText.setVisibility(View.GONE);
    }

    @Override
    public void showCloseTip() {
        closeTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCloseTip() {
        closeTipText.setVisibility(View.GONE);
    }

    @Override
    public void showScooterUnlock() {
        titleText.setText(R.string.unlock_scooter_title);
    }

    @Override
    public void showPhoneUnlock() {
        titleText.setText(R.string.unlock_bike_title);
    }
}
