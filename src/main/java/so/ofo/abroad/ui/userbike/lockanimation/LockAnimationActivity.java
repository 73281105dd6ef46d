package so.ofo.abroad.ui.userbike.lockanimation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.utils.PrefUtils;

/**
 * show_type 1 shows how to lock (car_type "1" a scooter, else a bike); show_type 2 also asks to
 * end the trip, and the confirm button relays end_type to the ride screen through
 * EndTypeBroadcaster.
 */
public class LockAnimationActivity extends BaseTitleFullScreenActivity
        implements LockAnimationContract.ListenerRegistry, View.OnClickListener {

    private LockAnimationContract.EndTypeListener endTypeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_animation);
        new EndTypeBroadcaster(this);
        boolean isScooter = "1".equals(getIntent().getStringExtra("car_type"));
        ((TextView) findViewById(R.id.id_lock_content_tv)).setText(isScooter
                ? R.string.lock_how_to_scooter : R.string.lock_how_to_bike);
        View confirm = findViewById(R.id.id_lock_confirm_tv);
        confirm.setOnClickListener(this);
        findViewById(R.id.id_lock_close_tv).setOnClickListener(this);
        if (getIntent().getIntExtra("show_type", 1) != 2) {
            confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void register(LockAnimationContract.EndTypeListener listener) {
        endTypeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_lock_confirm_tv) {
            // The moment of the confirm goes with the end request as its clickTime.
            PrefUtils.putLong("end_trip_confirm_time", System.currentTimeMillis());
            endTypeListener.onEndType(getIntent().getStringExtra("end_type"));
        }
        finish();
    }
}
