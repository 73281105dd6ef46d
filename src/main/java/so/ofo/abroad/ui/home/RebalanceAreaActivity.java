/*
 * Shows the rebalance fence list from the intent on a map, with the out-of-area fee, an optional
 * charge-back time and an optional link to more details. onCreate adds the map fragment and fills
 * the texts. onMapReady runs once the map exists: it builds a MapController and draws the fences.
 * onDestroy releases that controller. The route and map-click callbacks of
 * MapController.RouteListener are empty, since nothing on this screen reacts to routes or map
 * clicks.
 */
package so.ofo.abroad.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.FenceDataBean;
import so.ofo.abroad.map.MapController;
import so.ofo.abroad.map.OfoSupportMapFragment;
import so.ofo.abroad.map.route.Response;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

/**
 * The parking areas of the rebalance banner (PAGE_REBALANCE_FENCE_LIST) on a map, with the fee for
 * parking outside them.
 */
public class RebalanceAreaActivity extends BaseCommonTitleActivity implements OnMapReadyCallback,
        MapController.RouteListener {
    private FenceDataBean fenceData;
    private MapController mapController;

    @Override
    public int getTitleRes() {
        return R.string.rebalance_area_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebalance_area);
        fenceData = (FenceDataBean) getIntent().getSerializableExtra("PAGE_REBALANCE_FENCE_LIST");
        // The map is added before the null check, so the screen still shows a map without fence
        // data. onMapReady then skips drawing.
        OfoSupportMapFragment mapFragment = new OfoSupportMapFragment();
        mapFragment.setReadyCallback(this);
        getSupportFragmentManager().beginTransaction().add(R.id.rebalance_map_container, mapFragment).commit();
        if (fenceData == null) {
            return;
        }
        TextView feeText = (TextView) findViewById(R.id.rebalance_fee_tv);
        feeText.setText(getString(R.string.rebalance_area_fee, fenceData.price));
        // Each optional row is made visible only when its field is non-empty. Otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(fenceData.chargeBackTime)) {
            TextView timeText = (TextView) findViewById(R.id.rebalance_charge_back_tv);
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(getString(R.string.rebalance_area_charge_back, fenceData.chargeBackTime));
        }
        if (!TextUtils.isEmpty(fenceData.url)) {
            View moreView = findViewById(R.id.rebalance_more_tv);
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web page reuses this screen's title rather than a title from the fence
                    // data.
                    PageJumper.toCommonWebview(RebalanceAreaActivity.this, fenceData.url, getString(R.string.rebalance_area_title));
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // mapController stays null until the map is ready, which is why onDestroy checks it.
        mapController = new MapController(map, this, this);
        mapController.initMap();
        // fenceData is null when the extra was missing, and the map is then shown with no fences.
        if (fenceData != null) {
            mapController.showFences(fenceData.data);
        }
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

    @Override
    protected void onDestroy() {
        if (mapController != null) {
            mapController.release();
        }
        super.onDestroy();
    }
}
