/*
 * Two flows share one submit button, chosen by isReport. With isReport true, the typed or scanned
 * bike number goes to verifyNumber, and only onVerifyResult starts the upload. With isReport
 * false, the upload starts at once and the order id from the intent is reported. In both flows,
 * uploadAndSubmit uploads any chosen photos through the upload view, and onUploadComplete sends
 * the repair with the image URLs, the current location and the description. The loading overlay is
 * hidden in onError and onVerifyRequired.
 */
package so.ofo.abroad.ui.repair;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.uploadimg.UploadImageView;

/**
 * Reports a broken bike with photos and a description. During a ride (is_report false) the order
 * in ORDER_ID is reported; otherwise the rider gives the bike number, checked first by the server.
 */
public class RepairNewActivity extends BaseCommonTitleActivity implements RepairView,
        UploadImageView.OperationListener, View.OnClickListener {

    /**
     * Request code for the scanner. Every other code returning to onActivityResult is treated as a
     * photo result, so the upload view must not use this value.
     */
    private static final int REQUEST_SCAN_NUMBER = 1;

    private RepairPresenter presenter;
    private UploadImageView uploadView;
    private EditText numberInput;
    private EditText descInput;
    private boolean isReport;

    @Override
    public int getTitleRes() {
        return R.string.report_broken_bike;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_new);
        isReport = getIntent().getBooleanExtra("is_report", false);
        numberInput = (EditText) findViewById(R.id.id_repair_number_et);
        numberInput.setText(getIntent().getStringExtra(PageJumpKeys.carNoKey));
        // The number can be edited, and the scan icon is shown, only when reporting by number; in
        // the ride flow the field just shows the number passed in.
        numberInput.setEnabled(isReport);
        View scanView = findViewById(R.id.id_repair_scan_iv);
        scanView.setVisibility(isReport ? View.VISIBLE : View.GONE);
        scanView.setOnClickListener(this);
        descInput = (EditText) findViewById(R.id.id_repair_desc_et);
        uploadView = (UploadImageView) findViewById(R.id.id_repair_upload_view);
        uploadView.setOnOperationListener(this);
        findViewById(R.id.id_repair_submit_tv).setOnClickListener(this);
        presenter = new RepairPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_repair_scan_iv) {
            PageJumper.toScanQrCodeForResultFromActivity(this, "003", "2", "Repair", REQUEST_SCAN_NUMBER);
        } else if (isReport) {
            String number = numberInput.getText().toString().trim();
            // The number is checked here only for being non-empty; whether it is valid is left to
            // verifyNumber.
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShortRes(R.string.repair_number_required);
            } else {
                presenter.verifyNumber(number);
            }
        } else {
            showLoading();
            uploadAndSubmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or photo pick changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN_NUMBER) {
            numberInput.setText(data.getStringExtra(PageJumpKeys.carNoKey));
        } else {
            uploadView.addPhotoResult(requestCode, data);
        }
    }

    private void uploadAndSubmit() {
        // Selections are gathered before hasSelected is asked, so photos picked since the last
        // submit count.
        uploadView.collectSelected();
        if (uploadView.hasSelected()) {
            uploadView.uploadNext();
        } else {
            // Sending no photos is allowed here: the report goes out without any upload.
            onUploadComplete();
        }
    }

    @Override
    public void onUploadComplete() {
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        // The report flow sends the number as typed; the ride flow sends the order id instead.
        String number = isReport ? numberInput.getText().toString().trim()
                : getIntent().getStringExtra(PageJumpKeys.orderIdKey);
        // Without a location fix, the coordinates go as 0 and 0 instead of blocking the report.
        presenter.sendRepair(isReport, number, "", location == null ? 0 : location.getLatitude(),
                location == null ? 0 : location.getLongitude(), "", uploadView.getImageUrl(),
                descInput.getText().toString());
    }

    @Override
    public void onError(int error) {
        hideLoading();
        ToastUtils.showShortRes(R.string.repair_upload_failed);
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onImageRemoved() {
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void onRepairSuccess() {
        ToastUtils.showShortRes(R.string.repair_success);
        // RESULT_OK tells the caller the report was accepted.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onVerifyResult(BaseBean baseBean) {
        // The number passed the check, so upload and submit now run exactly as in the ride flow.
        showLoading();
        uploadAndSubmit();
    }

    @Override
    public void onVerifyRequired() {
        hideLoading();
        ToastUtils.showShortRes(R.string.repair_number_invalid);
    }

    @Override
    public void format(String text, Object... args) {
        ToastUtils.showShortRes(R.string.api_error_io_error);
    }
}
