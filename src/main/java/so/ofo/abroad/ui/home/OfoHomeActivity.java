package so.ofo.abroad.ui.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.UpdateVersionBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.push.PushManager;
import so.ofo.abroad.ui.base.BaseTitleFullScreenActivity;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.map.OfoMapFragment;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.SideBarView;

/**
 * The home screen: the bike map (OfoMapFragment) with the side bar in a drawer. HomePresenter fills
 * the side bar with the user, offers app updates, saves the push token once and resends pending lock passwords.
 */
public class OfoHomeActivity extends BaseTitleFullScreenActivity implements ItemCallback, DragListener {
    private DrawerLayout drawerLayout;
    private SideBarView sideBarView;
    private View menuView;
    private OfoMapFragment mapFragment;
    private HomePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.home_drawer);
        sideBarView = (SideBarView) findViewById(R.id.home_side_bar);
        menuView = findViewById(R.id.home_menu_iv);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mapFragment.setBottomCardOffset(slideOffset);
            }
        });
        mapFragment = OfoMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.home_map_container, mapFragment).commit();

        presenter = new HomePresenter(this, this);
        presenter.getUpdateVersion(getVersionName(), "android", Build.VERSION.RELEASE);
        String pushToken = PushManager.getInstance().getPlayerId();
        if (!TextUtils.isEmpty(pushToken) && !PrefUtils.getBoolean2("SAVE_PUSH_TOKEN_STATUS", false)) {
            presenter.savePushToken(pushToken);
        }
        if (LocationHelper.getInstance().hasValidLocation()) {
            Location location = LocationHelper.getInstance().getOrLoadLocation();
            presenter.getCCCByLocation(location.getLongitude(), location.getLatitude());
        }
        // lock passwords a ride's end could not upload are sent again
        presenter.updateLockPwds();
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sideBarView.refreshGseItem();
        presenter.getUser();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        drawerLayout.closeDrawer(GravityCompat.START);
        mapFragment.dismissDialog();
    }

    /**
     * Results of pages the map started through the activity (for example the LTA bill, 8193) go to
     * the map; results of fragment-started pages reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            mapFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The signed-in user, for the side bar.
     */
    @Override
    public void onItemSelected(BaseBean bean) {
        sideBarView.setSideBarInfo((UserInfo) bean);
    }

    /**
     * A newer app version.
     */
    @Override
    public void onItemAction(BaseBean bean) {
        if (!isFinishing()) {
            DialogUtils.showUpdateVersionDialog(this, (UpdateVersionBean) bean);
        }
    }

    /**
     * The push token was saved.
     */
    @Override
    public void onDismiss() {
        PrefUtils.putBoolean2("SAVE_PUSH_TOKEN_STATUS", true);
    }

    /**
     * A banner on top of the map moves the menu button up by offset of its height; shouldToBottom
     * brings it back down.
     */
    @Override
    public void onScroll(boolean shouldToBottom, float offset) {
        menuView.animate().translationY(shouldToBottom ? 0 : -offset * menuView.getHeight());
    }

    /**
     * Whether the side bar may be dragged open.
     */
    @Override
    public void onDragState(boolean isDragging) {
        drawerLayout.setDrawerLockMode(isDragging ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
