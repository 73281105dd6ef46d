/*
 * Shows one trip and lets the rider share it. TripDetailPresenter loads the trip after start and
 * hands it to showTripDetail, which fills the labels and stores it; until then the share menu does
 * nothing. Sharing draws the detail layout into a PNG, pairs it with the presenter's share URL in
 * a fresh ShareData, and shows it in a dialog. Results come back through ShareCallback or, for
 * Twitter, through onActivityResult. A successful share calls both shareRide and shareFinish on
 * the presenter, and onShareFinished shows a thanks dialog whose button only dismisses it.
 */
package so.ofo.abroad.ui.trips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.share.ShareCallback;
import so.ofo.abroad.share.ShareCancelCallback;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.share.ShareObject;
import so.ofo.abroad.share.model.ShareData;
import so.ofo.abroad.share.model.ShareDataHolder;
import so.ofo.abroad.share.ui.ShareDialogView;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.CommonDialog;
import so.ofo.abroad.widget.DialogController;

/**
 * One trip (ORDER_ID), loaded by TripDetailPresenter. The menu shares it: a picture of the trip
 * with the rider's invite link.
 */
public class TripsDetailActivity extends BaseCommonTitleActivity implements TripDetailView, ShareCallback,
        ShareCancelCallback, DialogUtils.ButtonClickListener {

    private TripDetailPresenter presenter;
    /**
     * Set only by showTripDetail with a non-null trip; while it is null, both sharing and share
     * reporting are blocked.
     */
    private TripsBean trip;
    /**
     * One controller is reused across menu taps, and onShareStart and onCancel dismiss whatever
     * dialog it is showing.
     */
    private DialogController shareDialog = new DialogController();
    private CommonDialog thanksDialog;

    @Override
    public int getTitleRes() {
        return R.string.trip_detail;
    }

    @Override
    public int getMenuTitleRes() {
        return R.string.trip_detail_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_detail);
        presenter = new TripDetailPresenter(this, this);
        presenter.start();
    }

    @Override
    public void onMenuClicked() {
        // Without a loaded trip there is nothing filled in to draw and no order number to report,
        // so the tap is ignored.
        if (trip == null) {
            return;
        }
        View cardView = findViewById(R.id.id_trip_detail_layout);
        // The bitmap uses the layout's current size, so the picture matches the detail as laid out
        // on screen.
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        cardView.draw(new Canvas(bitmap));
        try {
            File file = ImageUtils.createImageFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // A new ShareData and a new share view are made on each tap, so the image path and URL
            // always belong to this tap's picture.
            ShareData shareData = new ShareData();
            shareData.setImagePath(file.getAbsolutePath());
            shareData.setTitle(presenter.getShareUrl());
            ShareDialogView shareView = new ShareDialogView(this);
            shareView.setShareData(shareData);
            shareView.setOnShareListener(this);
            shareView.setOnShareDialogLis(this);
            shareDialog.showDialog(this, shareView, true);
        } catch (IOException e) {
            ToastUtils.showShortRes(R.string.api_error_io_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Twitter reports only through RESULT_OK under its own code; every other code goes to the
        // share helper, if there is one.
        if (requestCode == ShareManager.SHARE_TW_CODE) {
            onShareResult(resultCode == Activity.RESULT_OK, ShareManager.TW);
        } else if (ShareManager.getInstance().getShareHelper() != null) {
            ShareManager.getInstance().getShareHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showTripDetail(TripsBean tripsBean) {
        // A null trip from the presenter counts as a load error: a toast is shown, and any earlier
        // trip stays on screen and in trip.
        if (tripsBean == null) {
            showError();
            return;
        }
        trip = tripsBean;
        setText(R.id.id_trip_detail_time_tv, DateUtils.formatTimestampFull(tripsBean.getTime()));
        setText(R.id.id_trip_detail_duration_tv, tripsBean.getDuration() + tripsBean.getTimeUnit());
        setText(R.id.id_trip_detail_cost_tv, tripsBean.getCurrency() + " " + tripsBean.getMoney());
        // Car and order numbers go through format strings, so their labels come from resources.
        setText(R.id.id_trip_detail_car_tv, getString(R.string.trip_detail_car_no, tripsBean.getCarNo()));
        setText(R.id.id_trip_detail_order_tv, getString(R.string.trip_detail_order_no, tripsBean.getOrderNo()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void onShareStart(int shareFlag) {
        // The dialog is dismissed as soon as a share starts, so it is no longer showing when the
        // share app returns.
        shareDialog.dismiss();
    }

    @Override
    public void onShareSuccess(int shareFlag, ShareDataHolder data) {
        onShareResult(true, shareFlag);
    }

    /**
     * A fallback is ignored here: there is no toast and no report to the server.
     */
    @Override
    public void onShareFallback(int shareFlag, ShareObject fallbackData) {
    }

    @Override
    public void onShareResult(boolean isSuccess, int shareFlag) {
        if (!isSuccess) {
            ToastUtils.showShortRes(R.string.ride_share_failed);
        } else if (trip != null) {
            // shareRide runs before shareFinish, and both run only after a successful share of a
            // loaded trip.
            presenter.shareRide();
            presenter.shareFinish(trip.getOrderNo());
        }
    }

    @Override
    public void onShareError(int shareFlag) {
        ToastUtils.showShortRes(R.string.ride_share_failed);
    }

    @Override
    public void onShareCancel(int shareFlag) {
    }

    @Override
    public void onCancel() {
        shareDialog.dismiss();
    }

    @Override
    public void onShareFinished() {
        thanksDialog = DialogUtils.showShareThanksDialog(this, this);
    }

    @Override
    public void onButtonClick(ButtonLoadingView view) {
        // Closing the thanks dialog keeps this detail screen open, unlike on the share page.
        thanksDialog.dismiss();
    }

    @Override
    public void showLoading(boolean net) {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void showError() {
        ToastUtils.showShortRes(R.string.trip_detail_error);
    }

    @Override
    public void hideLoading(boolean net) {
        LoadingUtils.dismissLoading();
    }

    /**
     * Any formatted message from the presenter becomes the generic load-error toast; text and args
     * are not used.
     */
    @Override
    public void format(String text, Object... args) {
        showError();
    }
}
