/*
 * Drives the scan screen. It reads the bike type code, order id and entry mode from the launching
 * Intent, picks the logos, and turns a scanned or typed code into a request chosen by that type
 * code. A scan flows from onScanQrCodeSucceed into submitBikeCode, which calls reserveBike,
 * verifyTypedNumber, requestBike or the inherited preDoThings. Replies come back through the
 * overridden callbacks and are shown on the view. A handler posts the delayed switch to typing
 * mode, and openWalletPage clears it.
 */
package so.ofo.abroad.ui.userbike.scan;

import android.app.Activity;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.VerifyNumberBean;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.AppConfig;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.repair.RepairApi;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.VerifyUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.widget.WeakHandler;
import so.ofo.abroad.widget.WeakRunnable;

class ScanPresenterImpl extends ScanContract.ScanPresenter {

    /**
     * The superclass receives the view only as a UseBikeListener, so this typed copy lets the
     * presenter call the scan-only methods without casting.
     */
    private ScanContract.ScanView view;

    /**
     * Mirrors the torch state. toggleFlashLight flips it and updates the view, while
     * setFlashLightOn and changeLightStateOff overwrite it without touching the view.
     */
    private boolean flashLightOn = false;
    /**
     * Set to null by openWalletPage once its pending work has been removed.
     */
    private ScanHandler handler = new ScanHandler();

    private RepairApi repairApi;
    private String scannedBikeNo;
    /**
     * Selects the branch in setupLogos, typingHand, onScanQrCodeFailed, isBrandCode and
     * submitBikeCode. It is null when the extra is absent, and every equals test here then falls
     * to its default case.
     */
    private String bikeTypeCode;
    /**
     * Order id extra, used only as the start code in requestBike.
     */
    private String jumpParam;
    private String fromPageId;
    private String numType;

    ScanPresenterImpl(Activity context, ScanContract.ScanView view, String numberToReport) {
        super(context, view, numberToReport);
        this.view = view;
        repairApi = new RepairApi();
        bikeTypeCode = activity.getIntent().getStringExtra("BIKE_NUMBER_TARGET");
        jumpParam = activity.getIntent().getStringExtra(PageJumpKeys.orderIdKey);
        fromPageId = activity.getIntent().getStringExtra("PAGE_FROM_ID");
        initNumType();
        setupLogos();
    }

    private void initNumType() {
        numType = activity.getIntent().getStringExtra("GET_NUM_TYPE");
        // A missing extra or any value other than "1" leaves the screen in scan mode.
        if ("1".equals(numType)) {
            // start the task to switch to typing ui after 1.5s
            ScanDelayTask delayTask = new ScanDelayTask(this);
            handler.postDelayed(delayTask, 1500);
        }
    }

    private void showTypingPanel() {
        view.showTypingPanel();
    }

    /**
     * "005" gets the scooter logo plus a message and "004" gets the scan_lta_logo. Any other
     * value, including null, gets the bike logo, with the scooter logo added when AppConfig
     * enables scooters.
     */
    private void setupLogos() {
        if ("005".equals(bikeTypeCode)) {
            view.setLogos(R.mipmap.scan_scooter_logo);
            view.showMessageRes(R.string.get_number);
        } else if ("004".equals(bikeTypeCode)) {
            view.setLogos(R.mipmap.scan_lta_logo);
        } else {
            if (AppConfig.getInstance().isScooterEnabled()) {
                view.setLogos(R.mipmap.scan_bike_logo, R.mipmap.scan_scooter_logo);
            } else {
                view.setLogos(R.mipmap.scan_bike_logo);
            }
        }
    }

    public void checkNoticeBefore() {
        super.start();
    }

    /**
     * Pausing hides the scanner through openPaymentPage, which does nothing else.
     */
    public void onPause() {
        openPaymentPage();
    }

    /**
     * toggle flash light
     */
    public void toggleFlashLight() {
        flashLightOn = !flashLightOn;
        view.setFlashLight(flashLightOn);
    }

    @Override
    void setFlashLightOn(boolean cameraOn) {
        flashLightOn = cameraOn;
    }

    @Override
    void openPaymentPage() {
        view.hideScanner();
    }

    public void startReScan() {
        view.resumeScan();
    }

    /**
     * Only the stored flag changes and the view is not called, so the next toggleFlashLight turns
     * the light on (false becomes true).
     */
    public void changeLightStateOff() {
        flashLightOn = false;
    }

    private void proceedAfterNotice(boolean typingMode, String barcode) {
        preDoThings(typingMode, barcode);
    }

    @Override
    public void onBikeNotExist(String barcode) {
        view.showBikeNotExist(barcode);
    }

    @Override
    public void onRequestError(Bean response) {
        // The response must be non-null. Codes 401 and 10003 go to
        // ApiErrorHandler.handleUnauthorized instead of the view, and every other code is shown
        // through showRequestError.
        int errorCode = response.getErrorCode();
        if (errorCode == 401 || errorCode == 10003) {
            ApiErrorHandler.handleUnauthorized(activity, errorCode);

        } else {
            view.showRequestError(response);
        }
    }

    /**
     * For type "004" typing is refused with showTypingError. Any other type opens the typing panel
     * and tracks the click.
     */
    public void typingHand() {
        if ("004".equals(bikeTypeCode)) {
            view.showTypingError();
        } else {
            // jump to typing ui
            view.showTypingPanel();
            Analytics.trackClick("Scan", "typenumber");
        }
    }

    @Override
    public void onRequestFail(Throwable throwable, int errorCode) {
        // A timeout or unknown host maps to the timeout message. Every other throwable, and a null
        // one because instanceof is false for null, maps to the generic IO message.
        int errorTextRes = throwable instanceof SocketTimeoutException
                || throwable instanceof UnknownHostException ? R.string.api_error_net_timeout : R.string.api_error_io_error;
        String errorText = StringUtils.getString3(errorTextRes);
        view.showErrorText(errorText);
    }

    /**
     * Chooses the error view by bike type: "003" shows the plate error, "004" the typing error and
     * anything else the QR error. Every failed check in this class falls back here.
     */
    public void onScanQrCodeFailed() {
        if ("003".equals(bikeTypeCode)) {
            view.showPlateError();
        } else if ("004".equals(bikeTypeCode)) {
            view.showTypingError();
        } else {
            view.showQrCodeError();
        }
    }

    public void onScanQrCodeSucceed(String barcode) {
        Logger.logInfo("ScanQrCodePresenter", "onScanSucceed:" + barcode);
        Analytics.trackStatus("Scan", "scan_success");
        HashMap<String, String> valueHashMap = new HashMap<>();
        // The elapsed scan time comes from the shared TimeTracker entry "scan_time" and is sent
        // with the success event.
        valueHashMap.put("time", TimeTracker.getInstance().stop("scan_time"));
        Analytics.trackView("Scan", "scan_time", valueHashMap);

        // Plate URLs are tested first, so a matching code shows the plate screen and never reaches
        // submitBikeCode.
        if (isPlateUrl(barcode)) {
            view.showBrandPlateMatched();
        } else if (isBrandCode(barcode)) {
            // split drops trailing empty strings, so "x/bikeco/123/" yields "123", the same as
            // "x/bikeco/123".
            String[] strings = barcode.split("/");
            scannedBikeNo = strings[strings.length - 1];
            if (TextUtils.isEmpty(scannedBikeNo)) {
                onScanQrCodeFailed();
            } else {
                submitBikeCode(scannedBikeNo);
            }
        } else {
            onScanQrCodeFailed();
        }
    }

    /**
     * Scanned numbers and typed numbers both arrive here. "0002" goes to reserveBike, "003" and
     * "005" to verifyTypedNumber, "004" to requestBike with the order id, and anything else to
     * preDoThings with the view's current input mode.
     */
    @Override
    void submitBikeCode(String barcode) {
        if (("0002").equals(bikeTypeCode)) {
            reserveBike(barcode);
        } else if (("003").equals(bikeTypeCode) || "005".equals(bikeTypeCode)) {
            verifyTypedNumber(barcode);
        } else if (("004").equals(bikeTypeCode)) {
            requestBike(jumpParam, barcode);
        } else {
            proceedAfterNotice(view.isNumberInputMode(), barcode);
        }
    }

    private boolean isBrandCode(String barcode) {
        // Lower-casing with Locale.ROOT keeps the match independent of the device locale. For type
        // "004" any non-empty code counts.
        return !TextUtils.isEmpty(barcode) && (barcode.toLowerCase(Locale.ROOT).contains("bikeco") || "004".equals(bikeTypeCode));
    }

    private void verifyTypedNumber(String number) {
        // Only "003" numbers that contain a letter are checked with the server; digit-only numbers
        // and all "005" numbers are shown as typed. A 200 reply shows the server's carno in place
        // of the input, and any other code or a failed request falls back to onScanQrCodeFailed.
        if (VerifyUtils.containsLetter(number) && ("003").equals(bikeTypeCode)) {
            repairApi.checkBikeNumber(number, new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean response) {
                    Bean bean = (Bean) response;
                    if (bean.getErrorCode() == 200) {
                        view.showBikeNumber(((VerifyNumberBean) bean.getValues()).carno);
                    } else {
                        onScanQrCodeFailed();
                    }
                }

                @Override
                public void onError(Throwable throwable, int code) {
                    onScanQrCodeFailed();
                }
            });
        } else {
            view.showBikeNumber(number);
        }
    }

    /**
     * Matches two fixed plate URLs by substring, so any barcode containing either one counts.
     */
    private boolean isPlateUrl(String barcode) {
        return barcode.contains("http://weixin.qq.com/r/GEjh_Q7E6VOWrUqa9x0K")
                || barcode.contains("http://www.bikeco.example/bikeplate");
    }

    /**
     * Loading is shown before the call and hidden on both outcomes. Only a 200 reply marks the
     * bike unlocked; other codes just end the loading.
     */
    private void requestBike(String startCode, String endCode) {
        view.showLoading(true);
        UseBikeRidingModel model = new UseBikeRidingModel();
        model.checkLta(startCode, false, endCode, null,
                LocationHelper.getInstance().getOrLoadLocation(), new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean response) {
                        if (view != null) {
                            if (((Bean) response).getErrorCode() == 200) {
                                view.showBikeUnlocked();
                            }
                            view.hideLoading(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, int code) {
                        if (view != null) {
                            // The IO error dialog needs an Activity, so it appears only when the
                            // view is one. Loading is hidden either way.
                            if (view instanceof Activity) {
                                ApiErrorHandler.showIoError((Activity) view, throwable, code);
                            }
                            view.hideLoading(true);
                        }
                    }
                });
    }

    @Override
    void openWalletPage() {
        // Removes every pending callback, including the delayed typing task, then drops the
        // handler. The null check makes a second call do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private static class ScanHandler extends WeakHandler {}

    /**
     * Being static, the posted task holds no implicit reference to the presenter; it gets the
     * presenter only through WeakRunnable.
     */
    private static class ScanDelayTask extends WeakRunnable<ScanPresenterImpl> {

        public ScanDelayTask(ScanPresenterImpl ref) {
            super(ref);
        }

        @Override
        public void run() {
            // getRef may return null, and then nothing is shown.
            ScanPresenterImpl presenter = getRef();
            if (presenter != null) {
                presenter.showTypingPanel();
            }
        }
    }
}
