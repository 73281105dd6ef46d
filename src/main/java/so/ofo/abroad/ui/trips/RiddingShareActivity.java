/*
 * Lets a rider share a finished ride. Once layout has measured the card, it is drawn into a
 * bitmap, saved as a PNG, and handed both to the share view and to RideSharePresenter for upload;
 * the upload's returned link becomes the share title. Share outcomes arrive through ShareCallback
 * or, for Twitter, through onActivityResult with SHARE_TW_CODE. Both success routes end in
 * onShareResult, which reports the order to the server. The presenter's onShareFinished then shows
 * a thanks dialog whose button closes the screen.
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
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ImageUploadBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.share.ShareCallback;
import so.ofo.abroad.share.ShareCancelCallback;
import so.ofo.abroad.share.ShareManager;
import so.ofo.abroad.share.ShareObject;
import so.ofo.abroad.share.model.ShareData;
import so.ofo.abroad.share.model.ShareDataHolder;
import so.ofo.abroad.share.ui.ShareDialogView;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.CommonDialog;

/**
 * Shares a ride (TRIP_BEAN): the card is drawn to an image and uploaded by RideSharePresenter;
 * Facebook gets the image (or its link), Twitter the image. A share reported done is told to the
 * server, which thanks the rider.
 */
public class RiddingShareActivity extends BaseCommonTitleActivity implements RideShareView, ShareCallback,
        ShareCancelCallback, DialogUtils.ButtonClickListener {

    private RideSharePresenter presenter;
    private TripsBean trip;
    /**
     * The same ShareData object goes to the share view in onCreate and is filled in later by
     * uploadCard and showRideSharePath; the view is never handed a new object.
     */
    private ShareData shareData = new ShareData();
    private CommonDialog thanksDialog;

    @Override
    public int getTitleRes() {
        return R.string.ride_share_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridding_share);
        trip = getIntent().getParcelableExtra("TRIP_BEAN");
        if (trip != null) {
            ((TextView) findViewById(R.id.id_ride_share_duration_tv)).setText(trip.getDuration() + trip.getTimeUnit());
        }
        ShareDialogView shareView = (ShareDialogView) findViewById(R.id.id_ride_share_dialog_view);
        shareView.setShareData(shareData);
        shareView.setOnShareListener(this);
        shareView.setOnShareDialogLis(this);
        presenter = new RideSharePresenter(this, this);
        final View cardView = findViewById(R.id.id_ride_share_card_layout);
        // Posting defers the drawing until after the first layout pass. Called directly in
        // onCreate, the card's width and height would still be 0, and Bitmap.createBitmap throws
        // for a zero size.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                uploadCard(cardView);
            }
        });
    }

    private void uploadCard(View cardView) {
        // The bitmap is ARGB_8888 at the view's pixel size, so a 1080 by 600 card takes 1080*600*4
        // bytes, about 2.6 MB.
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        cardView.draw(new Canvas(bitmap));
        try {
            File file = ImageUtils.createImageFile();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The local path is set before the upload starts, so the image is available to the
            // share view even if the upload fails; only the link depends on the server.
            shareData.setImagePath(file.getAbsolutePath());
            presenter.getRideSharePath(file.getAbsolutePath());
        } catch (IOException e) {
            ToastUtils.showShortRes(R.string.api_error_io_error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Twitter's result comes back under its own request code and is judged only by RESULT_OK.
        // Every other code is passed to the current share helper, if there is one.
        if (requestCode == ShareManager.SHARE_TW_CODE) {
            onShareResult(resultCode == Activity.RESULT_OK, ShareManager.TW);
        } else if (ShareManager.getInstance().getShareHelper() != null) {
            ShareManager.getInstance().getShareHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showRideSharePath(Bean<ImageUploadBean> bean) {
        // Without the Facebook app the image's link is shared.
        if (bean.getValues() != null && bean.getValues().getInfo() != null) {
            shareData.setTitle(bean.getValues().getInfo().getUrl());
        }
    }

    @Override
    public void onShareStart(int shareFlag) {
    }

    @Override
    public void onShareSuccess(int shareFlag, ShareDataHolder data) {
        onShareResult(true, shareFlag);
    }

    @Override
    public void onShareFallback(int shareFlag, ShareObject fallbackData) {
        // A fallback is not counted as a share: the rider is told sharing is not ready, and
        // nothing is reported to the server.
        ToastUtils.showShortRes(R.string.ride_share_not_ready);
    }

    @Override
    public void onShareResult(boolean isSuccess, int shareFlag) {
        if (!isSuccess) {
            ToastUtils.showShortRes(R.string.ride_share_failed);
        } else if (trip != null) {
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
        // Cancelling the share view closes the whole screen, whereas the trip detail page only
        // dismisses its dialog.
        finish();
    }

    @Override
    public void onShareFinished() {
        thanksDialog = DialogUtils.showShareThanksDialog(this, this);
    }

    @Override
    public void onButtonClick(ButtonLoadingView view) {
        // thanksDialog is assigned in onShareFinished, and that dialog is the one given this
        // listener.
        thanksDialog.dismiss();
        finish();
    }

    @Override
    public void showLoading(boolean upload) {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading(boolean upload) {
        LoadingUtils.dismissLoading();
    }
}
