/*
 * Shows the charge map and its three buttons. Markers are first loaded once the Google map is
 * ready, asking the presenter for types "1" and "2" in one call. The presenter answers through
 * showMarkers and showFences, which draw on the base class's mapController. The loading and
 * message methods wrap the shared LoadingUtils and ToastUtils.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargehome;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargeFence;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.crowdsourcecharge.BaseMapActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * The charger programme's map: scooters to collect (type "1") and deploy spots (type "2") with
 * their fences, and the way to the rider's collected scooters and earnings.
 */
public class ChargeHomeActivity extends BaseMapActivity implements ChargeHomeContract.ChargeHomeView,
        View.OnClickListener {

    private ChargeHomeContract.ChargeHomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_charge_home);
        findViewById(R.id.id_charge_home_scooters_tv).setOnClickListener(this);
        findViewById(R.id.id_charge_home_earnings_tv).setOnClickListener(this);
        findViewById(R.id.id_charge_home_refresh_tv).setOnClickListener(this);
        new ChargeHomePresenterImpl(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Loading waits until the map is ready so that showMarkers has a map to draw on.
        presenter.loadMarkers("1,2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_charge_home_scooters_tv:
                PageJumper.toMyScooterList(this);
                break;
            case R.id.id_charge_home_earnings_tv:
                PageJumper.toChargerEarning(this);
                break;
            // Only the three buttons register this listener, so the default branch handles the
            // refresh button.
            default:
                // A refresh tapped while mapController is still null is ignored, since there is no
                // map to draw the markers on.
                if (mapController != null) {
                    presenter.loadMarkers("1,2");
                }
                break;
        }
    }

    @Override
    public void showFences(List<ChargeFence> fences) {
        mapController.showChargeFences(fences);
    }

    @Override
    public void showMarkers(List<ChargePoint> points) {
        mapController.showChargePoints(points);
    }

    @Override
    public void showInvalidInput() {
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
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void setPresenter(ChargeHomeContract.ChargeHomePresenter presenter) {
        this.presenter = presenter;
    }
}
