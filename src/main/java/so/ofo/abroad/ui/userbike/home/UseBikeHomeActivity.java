/*
 * Hosts an active ride. onCreate adds a new map fragment, wires up the menu and creates
 * BikeHomePresenter. setState runs again on each new intent: it keeps the last non-null order,
 * creates the order-end helper when needed, and passes the page type to the presenter, which
 * answers by showing a stage, a note or the end flow. The map controller exists only after
 * onMapReady, so the GPS button and onDestroy check it for null. onDestroy resets the presenter,
 * tears down the end helper, releases the map and resets the menu.
 */
package so.ofo.abroad.ui.userbike.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.map.MapController;
import so.ofo.abroad.map.OfoSupportMapFragment;
import so.ofo.abroad.map.route.Response;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.BaseUseBikeActivity;
import so.ofo.abroad.ui.userbike.usebikebase.BaseOrderEndViewImpl;
import so.ofo.abroad.ui.userbike.widget.RiddingMenuView;
import so.ofo.abroad.ui.userbike.widget.UseBikeNoteView;
import so.ofo.abroad.utils.DialogHelper;

/**
 * The ride screen: a map, the note and menu over it, and the current BikeStage (password, riding,
 * pay, pay list) that BikeHomePresenter picks from page_type and USE_BIKE_BEAN.
 */
public class UseBikeHomeActivity extends BaseUseBikeActivity implements BikeHomeContract.BikeHomeView,
        OnMapReadyCallback, MapController.RouteListener, RiddingMenuView.MenuClickListener {

    private BikeHomePresenter presenter;
    private MapController mapController;
    private ViewGroup stageLayout;
    private UseBikeNoteView noteView;
    private RiddingMenuView menuView;
    /**
     * The last order received; a later intent without USE_BIKE_BEAN keeps it.
     */
    private UseBikeBean order;
    /**
     * Created at most once, either in setState or on the first showConfirm, and destroyed in
     * onDestroy.
     */
    private BaseOrderEndViewImpl orderEndView;

    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_activity;
    }

    @Override
    public boolean isActionBarEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, which is where the activity restores saved fragments; a
        // new map fragment is added below on every create.
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_bike_home);
        stageLayout = (ViewGroup) findViewById(R.id.id_use_bike_stage_layout);
        noteView = (UseBikeNoteView) findViewById(R.id.id_use_bike_note_view);
        menuView = (RiddingMenuView) findViewById(R.id.id_use_bike_menu_view);
        menuView.setMenuClickListener(this);
        OfoSupportMapFragment mapFragment = new OfoSupportMapFragment();
        mapFragment.setReadyCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.id_use_bike_map_layout, mapFragment)
                .commitAllowingStateLoss();
        presenter = new BikeHomePresenter(this, this);
        setState(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        setState(intent);
    }

    private void setState(Intent intent) {
        UseBikeBean bean = intent.getParcelableExtra("USE_BIKE_BEAN");
        if (bean != null) {
            order = bean;
        }
        int page = intent.getIntExtra("page_type", 0);
        // Only page types below 3, with an order known, create the helper here, and it is never
        // replaced. For example, page 1 with an order creates it, while page 3 does not.
        if (orderEndView == null && order != null && page < 3) {
            // From unlock on, the order is polled and its end (lock animation, LTA fee) is handled.
            orderEndView = new BaseOrderEndViewImpl(this, order);
        }
        // The presenter gets this intent's bean, which may be null, rather than the kept order.
        presenter.setState(page, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.reset();
        if (orderEndView != null) {
            // Stops the order's polling, location recording and Bluetooth session.
            orderEndView.destroy();
        }
        if (mapController != null) {
            mapController.release();
        }
        menuView.reset();
        super.onDestroy();
    }

    @Override
    public void onAutoEndTrip() {
        // Same path as a resolved location: the stage ends the ride with code "0".
        presenter.onLocationResolved();
    }

    @Override
    public void showMessage(String title, String conter) {
        noteView.setNoteText(title, conter);
    }

    @Override
    public void showDialog(String title, String content, String button) {
        noteView.setJumpPrompt(title, content, button);
    }

    /**
     * message is the end code: "0" the rider ends, "1" the lock closed over Bluetooth.
     */
    @Override
    public void showConfirm(String message, boolean force) {
        // If setState never created the helper (page type 3 or higher, or no order yet), it is
        // created here with the current order, which may still be null.
        if (orderEndView == null) {
            orderEndView = new BaseOrderEndViewImpl(this, order);
        }
        orderEndView.completeTrip(message, force);
    }

    @Override
    public void showStage(BikeStage stage) {
        // One stage is shown at a time: the previous one is removed first, and a stage that is not
        // a View leaves the area empty.
        stageLayout.removeAllViews();
        if (stage instanceof View) {
            stageLayout.addView((View) stage);
        }
    }

    @Override
    public void showPage(int page) {
        menuView.setMenuType(page);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Until this runs, mapController is null.
        mapController = new MapController(googleMap, this, this);
        mapController.initMap();
    }

    @Override
    public void onGpsClick() {
        if (mapController != null) {
            // Passes no callback, so the found location is not handled by this screen.
            mapController.requestCurrentLocation(null);
        }
    }

    @Override
    public void onRepairClick() {
        // Repair needs a known order for its car and order numbers; without one the tap does
        // nothing.
        if (order != null) {
            PageJumper.toRepairNew(this, order.getCarno(), order.getOrderno(), "Riding", false);
        }
    }

    @Override
    public void onHelpClick() {
        DialogHelper.showContactUsDialog(this);
    }

    @Override
    public void onRouteStart(Marker marker) {
    }

    @Override
    public void onRouteResult(Response result) {
    }

    @Override
    public void onMapClick2() {
    }

    @Override
    public void onRouteFailed() {
    }
}
