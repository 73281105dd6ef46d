/*
 * Reads a bike's code either from the camera scan view or from a number typed into the expandable
 * panel, and passes it to ScanPresenterImpl, which answers through the ScanContract.ScanView
 * methods here. The presenter can show an error line or dialog and scan again, expand the typing
 * panel, send the user to the report or reserve page, or end the screen with a result. There are
 * three ways the screen ends with RESULT_OK: the typed number under PageJumpKeys.carNoKey, the
 * flag lta_qr_code_result for an unlocked bike, or the report page's own data forwarded unchanged.
 * The rescan flag links onScanResult to resumeScan, so the scanner learns whether the code it just
 * read was accepted.
 */
package so.ofo.abroad.ui.userbike.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevel.scan.callback.ScanEventCallback;
import com.zenvevel.scan.preview.ma.DeviceFilter2;
import com.zenvevel.scan.views.BaseScanView;
import com.zenvevel.scan.views.ScanViewAdapter;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.permission.PermissionManager;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.ui.userbike.scan.widget.ScanLayout;
import so.ofo.abroad.ui.userbike.widget.TypingLightView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Scans a bike's code or takes a typed number, and hands it to ScanPresenterImpl. Has no anonymous
 * class: the camera permission callbacks are the class ScanQrCodeActivity$1.
 */
public class ScanQrCodeActivity extends BaseTitleFullScreenActivity
        implements ScanContract.ScanView, ScanEventCallback, View.OnClickListener {

    /**
     * Request code for the report page opened by showTypingError; onActivityResult matches it so
     * that only that page's OK result is forwarded.
     */
    private static final int REQUEST_REPORT_QR = 4098;

    /**
     * Package-private rather than private; created in onCreate only after scanView exists, because
     * the presenter drives the view through this activity.
     */
    ScanPresenterImpl presenter;
    private ScanLayout scanLayout;
    private BaseScanView scanView;
    private TypingLightView typingLightView;
    private EditText numberInput;
    private TextView messageText;
    private TextView errorText;
    private LinearLayout logoLayout;
    /** Set when the presenter asks to scan again: the code just read was not a bike's. */
    private boolean rescan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr_code);
        scanLayout = (ScanLayout) findViewById(R.id.id_scan_root_layout);
        logoLayout = (LinearLayout) findViewById(R.id.id_scan_logo_layout);
        messageText = (TextView) findViewById(R.id.id_scan_message_tv);
        errorText = (TextView) findViewById(R.id.id_scan_error_tv);
        numberInput = (EditText) findViewById(R.id.id_scan_type_num_et);
        findViewById(R.id.id_scan_back_iv).setOnClickListener(this);
        findViewById(R.id.id_scan_type_confirm_tv).setOnClickListener(this);
        typingLightView = (TypingLightView) findViewById(R.id.id_scan_type_light_layout);
        typingLightView.setTypingClickListener(this);
        typingLightView.setLightClickListener(this);
        typingLightView.setTypingTv(getIntent().getStringExtra("BIKE_NUMBER_TARGET"));

        ScanViewAdapter adapter = (ScanViewAdapter) findViewById(R.id.id_scan_view_adapter);
        // The argument chooses which kind of scan view the adapter builds, 1 when DeviceFilter2
        // reports the device as supported and 0 otherwise; the callback set next sends every scan
        // event back to this activity.
        scanView = adapter.createScanView(new DeviceFilter2().isSupported() ? 1 : 0);
        scanView.setScanCallback(this);

        presenter = new ScanPresenterImpl(this, this, "Scan");
        // The presenter is asked for the notice before the camera permission request, so
        // onUseBikeNotice may show its dialog while the permission prompt is still pending.
        presenter.checkNoticeBefore();
        PermissionManager.requestPermissions(PermissionManager.CAMERA_PERMISSIONS,
                PermissionManager.getPermissionMessage(PermissionManager.CAMERA_PERMISSIONS),
                new ScanQrCodeActivity$1(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without camera permission neither the scan_time timer nor the scanner starts on resume.
        if (PermissionManager.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
            TimeTracker.getInstance().start("scan_time");
            scanView.startScan();
        }
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the activity does, while the scan view is still live.
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending switch to the typing panel.
        presenter.openWalletPage();
        // The scan view is released only after the presenter call, and before super, so the camera
        // is freed while the activity still exists.
        scanView.releaseScan();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The report's result goes back unchanged to the page that asked for the scan.
        if (requestCode == REQUEST_REPORT_QR && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back, typing, light and confirm views as well as every error
        // dialog this class opens, because those dialogs get this as their click listener.
        switch (v.getId()) {
            case R.id.id_scan_back_iv:
                finish();
                break;
            case R.id.id_typing_layout:
                // An expanded panel is simply collapsed here; when it is collapsed the presenter
                // decides, and it opens the panel through showTypingPanel.
                if (scanLayout.isExpanded()) {
                    scanLayout.toggle();
                } else {
                    presenter.typingHand();
                }
                break;
            case R.id.id_light_layout:
                presenter.toggleFlashLight();
                break;
            case R.id.id_scan_type_confirm_tv:
                String number = numberInput.getText().toString().trim();
                // Blank input is ignored without a message, for example "  " trims to "" with
                // length 0, so nothing is submitted.
                if (number.length() > 0) {
                    presenter.submitBikeCode(number);
                }
                break;
            default:
                // The button of an error dialog: scan again.
                presenter.startReScan();
                break;
        }
    }

    @Override
    public boolean onScanResult(String data) {
        // The flag is cleared before each read, so only a resumeScan call made while
        // onScanQrCodeSucceed runs makes this method return false.
        rescan = false;
        presenter.onScanQrCodeSucceed(data);
        // A rejected code is declined, so the scanner reads the next one after its pause.
        return !rescan;
    }

    @Override
    public void notifyScanAborted() {
        presenter.onScanQrCodeFailed();
    }

    /**
     * Sent when the scan pauses, in the dark or by the light button: the torch is on.
     */
    @Override
    public void notifyScanStarted() {
        presenter.setFlashLightOn(true);
        typingLightView.setLightSelected(true);
    }

    @Override
    public void notifyScanStopped() {
        presenter.changeLightStateOff();
        typingLightView.setLightSelected(false);
    }

    @Override
    public void notifyCameraReady() {
    }

    @Override
    public void showBikeNotExist(String bikeNumber) {
        // Passing this as the listener makes the dialog button land in the default branch of
        // onClick, which restarts the scan.
        DialogHelper.showErrorDialog(this, bikeNumber, this);
    }

    @Override
    public void showRequestError(Bean response) {
        ApiErrorHandler.showApiError(this, response.getErrorCode(), response.getMsg());
    }

    @Override
    public void showQrCodeError() {
        // The error line is set visible and the scan restarts at once, so the user sees the
        // message while the camera keeps reading.
        showErrorText(getString(R.string.scan_qr_code_error));
        presenter.startReScan();
    }

    @Override
    public void showPlateError() {
        showErrorText(getString(R.string.scan_plate_error));
        presenter.startReScan();
    }

    /**
     * Only the LTA check ("004") gets here: a code that can't be read is reported instead.
     */
    @Override
    public void showTypingError() {
        // Opens the report page for the order id this screen was started with, using
        // REQUEST_REPORT_QR so its OK result can be forwarded by onActivityResult.
        PageJumper.toReportQrCode(this, getIntent().getStringExtra(PageJumpKeys.orderIdKey), null,
                false, "Scan", REQUEST_REPORT_QR);
    }

    @Override
    public void setFlashLight(boolean open) {
        // The scan view's pause turns the torch on and its resume turns it off.
        if (open) {
            scanView.pauseScan();
        } else {
            scanView.resumeScan();
        }
    }

    @Override
    public void showErrorText(String errorText) {
        this.errorText.setText(errorText);
        this.errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLogos(int... logos) {
        // Old logos are removed first, so each call replaces the set; a call with no ids leaves
        // the row empty.
        logoLayout.removeAllViews();
        for (int logo : logos) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            logoLayout.addView(logoView);
        }
    }

    @Override
    public void showTypingPanel() {
        // The check matters because toggle flips the panel: calling it on an expanded panel would
        // collapse it instead.
        if (!scanLayout.isExpanded()) {
            scanLayout.toggle();
            typingLightView.setTypingSelected(true);
        }
    }

    @Override
    public boolean isNumberInputMode() {
        // Input mode and the panel state are the same thing: the typed number counts as the source
        // only while the panel is expanded.
        return scanLayout.isExpanded();
    }

    @Override
    public void hideScanner() {
        scanView.stopScanning();
    }

    @Override
    public void showBrandPlateMatched() {
        showErrorText(getString(R.string.scan_brand_plate_matched));
        presenter.startReScan();
    }

    @Override
    public void showMessageRes(int resId) {
        messageText.setText(resId);
    }

    @Override
    public void showBikeUnlocked() {
        // The caller receives the flag lta_qr_code_result set to true rather than a bike number.
        Intent data = new Intent();
        data.putExtra("lta_qr_code_result", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showBikeNumber(String typedNumber) {
        Intent data = new Intent();
        // The typed number goes back under PageJumpKeys.carNoKey, the same key other pages use for
        // a bike number.
        data.putExtra(PageJumpKeys.carNoKey, typedNumber);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void resumeScan() {
        // Setting the flag here is what makes a running onScanResult return false, so the rejected
        // code is declined.
        rescan = true;
        scanView.startScan();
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
        DialogHelper.showErrorDialog(this, message, this);
    }

    @Override
    public void showWarning(String message) {
        DialogHelper.showErrorDialog(this, message, this);
    }

    @Override
    public void showReservedTip(String message) {
        DialogHelper.showErrorDialog(this, message, this);
    }

    @Override
    public void showDepositTip(String message) {
        DialogHelper.showErrorDialog(this, message, this);
    }

    @Override
    public void showOverdueTip(String message) {
        DialogHelper.showErrorDialog(this, message, this);
    }

    @Override
    public void onBikeReservedByOther(String message, ReserveBikeBean bean) {
        // The reserve page takes over, so this screen closes after the toast.
        ToastUtils.showShort(message);
        PageJumper.toReserve(this, bean);
        finish();
    }

    @Override
    public void onUseBikeNotice(UseBikeNotice notice) {
        DialogHelper.showParkTipDialog(this, notice);
    }
}
