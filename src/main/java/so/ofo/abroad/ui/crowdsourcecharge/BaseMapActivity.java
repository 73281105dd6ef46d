/*
 * Builds a screen with a map and a bottom panel. onCreate sets the base layout, finds the bottom
 * container and adds a map fragment that reports back through onMapReady. When the map is ready, a
 * ChargeMapController is built with this activity as both context and camera listener, and the map
 * fragment is resized. Subclasses put their own layout into the bottom container with
 * setContentView2, and mapController stays null until the map is ready.
 */
package so.ofo.abroad.ui.crowdsourcecharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import so.ofo.abroad.R;
import so.ofo.abroad.map.OfoSupportMapFragment;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.ScreenUtils;

public class BaseMapActivity extends BaseTitleFullScreenActivity
        implements OnMapReadyCallback, ChargeMapController.CameraAnimationListener {
    private String logTag = "CrowdSourceHome";
    private FrameLayout bottomLayout;
    private OfoSupportMapFragment mapFragment;
    public ChargeMapController mapController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map);
        // This must follow setContentView, because the bottom container is looked up in the layout
        // that call just set.
        initToolbar();
        hideToolbar();
    }

    // Inflates the layout into the bottom container once it exists, otherwise sets it as the content view.
    public void setContentView2(int layoutresId) {
        // Before the lookup in onCreate, or if the layout has no bottom container, the whole
        // content view is replaced instead.
        if(bottomLayout == null) {
            super.setContentView(layoutresId);
        } else {
            // Clearing first means a repeated call replaces the panel content instead of stacking
            // layouts.
            bottomLayout.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            if(layoutInflater!=null){
                layoutInflater.inflate(layoutresId,bottomLayout, true);
            }
        }
    }
    private void initToolbar() {
        bottomLayout = (FrameLayout)findViewById(R.id.id_base_bottom_layout);
    }

    private void hideToolbar() {
        // The map fragment is not added while the activity is finishing, so onMapReady and the
        // controller never come in that case.
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mapFragment = new OfoSupportMapFragment();
            mapFragment.setReadyCallback(this);
            transaction.add(R.id.id_base_map_layout, mapFragment);
            // commitAllowingStateLoss lets the commit go ahead even after state was saved, where a
            // plain commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void findViews() {

    }

    private void applyStatusBar() {
        // Example: a screen height of 1920 px gives a map height of 3840 and offsetY of -960,
        // which are passed to setMapSize.
        int height = ScreenUtils.getScreenHeight(this);
        height *=2;
        int offsetY = - ScreenUtils.getScreenHeight(this)/2;
        Logger.logInfo(logTag,"height:"+height+",offsetY:"+offsetY);
        mapFragment.setMapSize(height,offsetY);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map fragment must already be assigned here, since the next call uses it.
        mapController = new ChargeMapController(googleMap, this, this);
        applyStatusBar();
    }
}
