/*
 * Requires at least one photo and uploads all chosen photos through the upload view.
 * onUploadComplete then calls one of two presenter methods, picked by the lta_rebalance_fee extra.
 * The order number, the lta_qr_code value and the image URLs are passed either way. A reply
 * carrying end-pay data sets the result and closes the screen; an upload error hides the overlay
 * and shows a toast.
 */
package so.ofo.abroad.ui.reportqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.uploadimg.UploadImageView;

/**
 * Reports a parking QR code that can't be scanned, with photos, and ends the ride in ORDER_ID.
 * The outcome goes back to the caller as lta_report_qr_code_result and
 * lta_report_qr_code_endpaybean.
 */
public class ReportQrCodeActivity extends BaseCommonTitleActivity implements ReportQrView,
        UploadImageView.OperationListener, View.OnClickListener {

    private ReportQrPresenter presenter;
    private UploadImageView uploadView;

    @Override
    public int getTitleRes() {
        return R.string.report_qr_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_qr_code);
        uploadView = (UploadImageView) findViewById(R.id.id_report_qr_upload_view);
        uploadView.setOnOperationListener(this);
        findViewById(R.id.id_report_qr_submit_tv).setOnClickListener(this);
        presenter = new ReportQrPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        // Gathered before the check, so photos picked since the last tap are counted.
        uploadView.collectSelected();
        if (uploadView.hasSelected()) {
            // The overlay appears only when there is something to upload; without photos the tap
            // just shows a toast.
            showLoading();
            uploadView.uploadNext();
        } else {
            ToastUtils.showShortRes(R.string.report_qr_photo_required);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every successful result goes to the upload view, because this screen handles no other
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            uploadView.addPhotoResult(requestCode, data);
        }
    }

    @Override
    public void onUploadComplete() {
        Intent intent = getIntent();
        String orderNo = intent.getStringExtra(PageJumpKeys.orderIdKey);
        String qrCode = intent.getStringExtra("lta_qr_code");
        // With lta_rebalance_fee true the ride is ended directly. Otherwise the QR report goes
        // out, with the lta_report_qr_code flag, defaulting to false, as its last argument.
        if (intent.getBooleanExtra("lta_rebalance_fee", false)) {
            presenter.endRiding(orderNo, uploadView.getImageUrl(), qrCode);
        } else {
            presenter.submitQr(orderNo, uploadView.getImageUrl(), qrCode,
                    intent.getBooleanExtra("lta_report_qr_code", false));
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
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showEndPay(EndPayBean endPayBean) {
        Intent data = new Intent();
        // The caller reads this boolean flag together with the end-pay bean.
        data.putExtra("lta_report_qr_code_result", true);
        data.putExtra("lta_report_qr_code_endpaybean", endPayBean);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }
}
