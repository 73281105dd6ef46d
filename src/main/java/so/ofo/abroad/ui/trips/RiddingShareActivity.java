package so.ofo.abroad.ui.trips;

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
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Shares a ride (TRIP_BEAN): the card is drawn to an image, uploaded by RideSharePresenter, and
 * its link sent through the system share sheet.
 */
public class RiddingShareActivity extends BaseCommonTitleActivity implements RideShareView, View.OnClickListener {

    private RideSharePresenter presenter;
    private TripsBean trip;
    private View cardView;

    @Override
    public int getTitleRes() {
        return R.string.ride_share_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ridding_share);
        trip = getIntent().getParcelableExtra("TRIP_BEAN");
        cardView = findViewById(R.id.id_ride_share_card_layout);
        if (trip != null) {
            ((TextView) findViewById(R.id.id_ride_share_duration_tv)).setText(trip.getDuration() + trip.getTimeUnit());
        }
        findViewById(R.id.id_ride_share_tv).setOnClickListener(this);
        presenter = new RideSharePresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap = Bitmap.createBitmap(cardView.getWidth(), cardView.getHeight(), Bitmap.Config.ARGB_8888);
        cardView.draw(new Canvas(bitmap));
        try {
            File file = ImageUtils.createImageFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            presenter.getRideSharePath(file.getAbsolutePath());
        } catch (IOException e) {
            ToastUtils.showShortRes(R.string.api_error_io_error);
        }
    }

    @Override
    public void showRideSharePath(Bean<ImageUploadBean> bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, bean.getValues().getInfo().getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.ride_share_title)));
        if (trip != null) {
            presenter.shareFinish(trip.getOrderNo());
        }
    }

    @Override
    public void onShareFinished() {
        ToastUtils.showShortRes(R.string.share_thanks);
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
