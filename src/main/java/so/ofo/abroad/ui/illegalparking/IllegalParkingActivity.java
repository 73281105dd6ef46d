/*
 * Collects a report about a bike: the user types or scans its number, adds optional photos and a
 * description, and submits. Submitting has the presenter verify the number first. onVerifyResult
 * then starts the photo upload through UploadImageView, and onUploadComplete sends the report with
 * the current location and the uploaded image URLs. The page_type extra picks both the title and
 * which report call is made. Success shows a toast and closes the screen; onError hides the
 * loading dialog and shows a toast.
 */
package so.ofo.abroad.ui.illegalparking;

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
import so.ofo.abroad.ui.repair.RepairView;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.uploadimg.UploadImageView;

/**
 * Reports a badly parked bike (page_type "illegal_park") or a bike locked without a ride
 * ("unauthorized_lock"): its number, checked by the server, photos and a description.
 */
public class IllegalParkingActivity extends BaseCommonTitleActivity implements RepairView,
        UploadImageView.OperationListener, View.OnClickListener {

    /**
     * Request code for the scan page. Any other request code that returns RESULT_OK is handed to
     * the upload view as a photo result.
     */
    private static final int REQUEST_SCAN_NUMBER = 1;

    private IllegalParkingPresenter presenter;
    private UploadImageView uploadView;
    private EditText numberInput;
    private EditText descInput;

    @Override
    public int getTitleRes() {
        return isUnauthorizedLock() ? R.string.report_unauthorized_lock : R.string.report_illegal_parking;
    }

    private boolean isUnauthorizedLock() {
        // Any other or missing page_type counts as an illegal-parking report.
        return "unauthorized_lock".equals(getIntent().getStringExtra("page_type"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_new);
        numberInput = (EditText) findViewById(R.id.id_repair_number_et);
        descInput = (EditText) findViewById(R.id.id_repair_desc_et);
        uploadView = (UploadImageView) findViewById(R.id.id_repair_upload_view);
        uploadView.setOnOperationListener(this);
        findViewById(R.id.id_repair_scan_iv).setOnClickListener(this);
        findViewById(R.id.id_repair_submit_tv).setOnClickListener(this);
        presenter = new IllegalParkingPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_repair_scan_iv) {
            PageJumper.toScanQrCodeForResultFromActivity(this, "005", "2", "IllegalParking", REQUEST_SCAN_NUMBER);
        } else {
            String number = numberInput.getText().toString().trim();
            // An empty number stops here with a toast, and nothing reaches the server.
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShortRes(R.string.repair_number_required);
            } else {
                presenter.verifyNumber(number);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and photo picks change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SCAN_NUMBER) {
            numberInput.setText(data.getStringExtra(PageJumpKeys.carNoKey));
        } else {
            uploadView.addPhotoResult(requestCode, data);
        }
    }

    @Override
    public void onVerifyResult(BaseBean baseBean) {
        // The loading dialog opened here stays up while photos upload and the report is sent;
        // onError hides it.
        showLoading();
        uploadView.collectSelected();
        // With no photo selected, the upload step is skipped and the report is sent straight away.
        if (uploadView.hasSelected()) {
            uploadView.uploadNext();
        } else {
            onUploadComplete();
        }
    }

    @Override
    public void onUploadComplete() {
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        // Without a known location, both coordinates are sent as 0.
        double lat = location == null ? 0 : location.getLatitude();
        double lng = location == null ? 0 : location.getLongitude();
        String number = numberInput.getText().toString().trim();
        // The description is sent untrimmed, unlike the number.
        String desc = descInput.getText().toString();
        if (isUnauthorizedLock()) {
            presenter.reportUnauthorizedLock(number, "", desc, lat, lng, uploadView.getImageUrl());
        } else {
            presenter.reportIllegalParking(number, "", desc, lat, lng, uploadView.getImageUrl());
        }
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
        finish();
    }

    @Override
    public void onVerifyRequired() {
        ToastUtils.showShortRes(R.string.repair_number_invalid);
    }

    /**
     * Whatever text and args arrive, only the generic IO error message is shown.
     */
    @Override
    public void format(String text, Object... args) {
        ToastUtils.showShortRes(R.string.api_error_io_error);
    }
}
