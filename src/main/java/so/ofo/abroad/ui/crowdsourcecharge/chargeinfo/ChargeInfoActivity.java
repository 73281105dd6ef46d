/*
 * Shows one charge point on a map, under an info panel and a menu. onCreate only wires the views
 * and picks the menu type from the intent. The presenter is created once the map is ready, and it
 * fills the screen through showScooterInfo or showDspotInfo and through the marker and fence
 * methods, each of which draws a single item through mapController. Navigation and ring clicks
 * from the menu are handed to the presenter, and the scooter panel is told to stop observing
 * before the screen is destroyed.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargeinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargeFence;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.bean.DspotInfo;
import so.ofo.abroad.bean.ScooterInfo;
import so.ofo.abroad.ui.crowdsourcecharge.BaseMapActivity;
import so.ofo.abroad.ui.crowdsourcecharge.weight.ChargeMenuView;
import so.ofo.abroad.ui.crowdsourcecharge.weight.DspotInfoView;
import so.ofo.abroad.ui.crowdsourcecharge.weight.ScooterInfoView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * One scooter (marker_type "1") or deploy spot ("2") of the charger map, charge_info_id naming it:
 * its place on the map, its details, and navigate / ring.
 */
public class ChargeInfoActivity extends BaseMapActivity implements ChargeInfoContract.ChargeInfoView,
        ChargeMenuView.MenuClickListener {

    /**
     * Null until onMapReady creates the presenter, which is why the menu handlers check it first.
     */
    private ChargeInfoContract.ChargeInfoPresenter presenter;
    private ScooterInfoView scooterInfoView;
    private DspotInfoView dspotInfoView;
    private ChargeMenuView menuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_charge_info);
        scooterInfoView = (ScooterInfoView) findViewById(R.id.id_charge_scooter_info_view);
        dspotInfoView = (DspotInfoView) findViewById(R.id.id_charge_dspot_info_view);
        menuView = (ChargeMenuView) findViewById(R.id.id_charge_menu_view);
        menuView.setMenuClickListener(this);
        // Only "1" gives menu type 1; any other value, or a missing extra, gives type 2.
        menuView.setMenuType("1".equals(getIntent().getStringExtra("marker_type")) ? 1 : 2);
    }

    /**
     * The info is loaded once the map is there to show it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        // Taps on markers are switched off on this screen.
        mapController.setMarkerClickEnabled(false);
        // presenter is set only through setPresenter; menu clicks that arrive before it is set are
        // dropped.
        new ChargeInfoPresenterImpl(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the Bluetooth settings: the pending collect / missing check is tried again.
        scooterInfoView.retryConnect();
    }

    @Override
    protected void onDestroy() {
        // Observation is stopped before super.onDestroy, so the panel gets no more updates once
        // teardown begins.
        scooterInfoView.stopObserving();
        super.onDestroy();
    }

    @Override
    public void onNavigationClick() {
        if (presenter != null) {
            presenter.navigate();
        }
    }

    @Override
    public void onRingClick() {
        if (presenter != null) {
            presenter.ringScooter();
        }
    }

    @Override
    public void setPresenter(ChargeInfoContract.ChargeInfoPresenter presenter) {
        this.presenter = presenter;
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
    public void showError(String errMsg) {
        DialogHelper.showErrorDialog(this, errMsg, null);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showScooterInfo(ScooterInfo scooterInfo) {
        scooterInfoView.setVisibility(View.VISIBLE);
        // Only the panel for the kind of point that was loaded is made visible; the other panel
        // keeps its layout visibility.
        scooterInfoView.bind(scooterInfo, this, presenter);
    }

    @Override
    public void showDspotInfo(DspotInfo dspotInfo) {
        dspotInfoView.setVisibility(View.VISIBLE);
        dspotInfoView.bindInfo(dspotInfo, presenter);
    }

    @Override
    public void showMarker(ChargePoint chargePoint) {
        // Scooter markers and deploy-spot markers are drawn the same way.
        showPoint(chargePoint);
    }

    @Override
    public void showDspotMarker(ChargePoint chargePoint) {
        showPoint(chargePoint);
    }

    private void showPoint(ChargePoint chargePoint) {
        // Collections.singletonList is immutable, so the point is copied into an ArrayList before
        // it is handed to the map.
        mapController.showChargePoints(new ArrayList<>(Collections.singletonList(chargePoint)));
        // getLat and getLng return objects that may be null; unless both are set, the point is
        // still passed on but the camera stays where it was.
        if (chargePoint.getLat() != null && chargePoint.getLng() != null) {
            mapController.moveCamera(chargePoint.getLat(), chargePoint.getLng());
        }
    }

    @Override
    public void showFence(ChargeFence fence) {
        // The fence gets the same one-item mutable copy as the point.
        mapController.showChargeFences(new ArrayList<>(Collections.singletonList(fence)));
    }
}
