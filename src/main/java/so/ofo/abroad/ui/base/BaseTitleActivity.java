/*
 * A base screen for activities with a toolbar, an optional bottom area and an optional shake
 * gesture. onCreate follows a fixed order: the window transition and status bar are applied before
 * super.onCreate, then the subclass layout is set, views are looked up, the toolbar is configured
 * and the shake sensor is registered. Subclasses steer this by overriding hook methods for the
 * layout, title, logo, menu, styles and flags. After findViews, setContentView redirects their
 * content into the layout's container. The menu item's title and icon live in shared fields, and
 * onDestroy releases dialogs, the sensor, the location helper and any pending delayed work.
 */
package so.ofo.abroad.ui.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.permission.BasePermissionActivity;
import so.ofo.abroad.utils.ActivityUtils;
import so.ofo.abroad.widget.CommonDialog;
import so.ofo.abroad.widget.DialogController;
import so.ofo.abroad.widget.WeakHandler;
import so.ofo.abroad.widget.WeakRunnable;
import so.ofo.abroad.ui.userbike.LocationHelper;

public abstract class BaseTitleActivity extends BasePermissionActivity {
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Stays null until onPrepareOptionsMenu runs, and the menu setters do nothing before then.
     */
    private MenuItem menuItem;
    /**
     * The last title and icon ids, read together to decide whether the menu item is shown.
     */
    private int menuTitleRes;
    private int menuIconRes;
    /**
     * Stays null until findViews runs, or if the layout has no id_container, and setContentView
     * checks for this.
     */
    private ViewGroup container;
    private ViewGroup bottomContainer;
    protected CommonDialog loadingDialog;
    private DelayHandler delayHandler;


    // 不同状态的标题
    protected int titleStyleDefault = 1;
    /**
     * Style codes compared by value in applyToolbarStyle; any unmatched value keeps the black
     * defaults.
     */
    protected int titleStyleWhite = 2;
    protected int titleStyleBlackBig = 3;

    // 不同的状态栏模式
    protected int statusBarModeDefault = 10;
    /**
     * Status bar codes matched in applyStatusBar; statusBarModeNone and any unknown value leave
     * the window as it is.
     */
    protected int statusBarModeNone = 11;
    protected int statusBarModeTranslucent = 12;
    protected int statusBarModeLight = 13;


    // 子类提供的布局
    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so the transition setup has
        // to come before super.onCreate and setContentView.
        setupTransition();
        applyStatusBar();
        super.onCreate(savedInstanceState);
        // Calls the platform implementation directly so the subclass layout becomes the window
        // content. findViews must follow, because the toolbar and containers are looked up in this
        // layout.
        super.setContentView(getLayoutId());
        findViews();
        // Requires the layout to contain id_toolbar, because both the enabled and the hidden paths
        // use the toolbar.
        initToolbar();
        initShakeSensor();

    }

    public void setupTransition() {
        // Runs only when the subclass enables it and on API 22 or later.
        if (isTransitionEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition explode = TransitionInflater.from(this)
                    .inflateTransition(android.R.transition.explode);
            getWindow().setEnterTransition(explode);
        }
    }


    public boolean isTransitionEnabled() {
        return false;
    }

    /**
     * {@link BaseTitleActivity#findViews()}之后将内容放入 container，之前直接调用父类实现
     */
    @Override
    public void setContentView(View view) {
        // Before findViews, or when the layout has no container, the view replaces the whole
        // window content.
        if (container == null) {
            super.setContentView(view);
        } else {
            container.removeAllViews();
            container.addView(view);
        }
    }

    /**
     * {@link BaseTitleActivity#findViews()}之后将布局填充到 container，之前直接调用父类实现
     */
    @Override
    public void setContentView(int layoutResID) {
        if (container == null) {
            super.setContentView(layoutResID);
        } else {
            container.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot set to true, the inflated layout is added straight into container.
            if (inflater != null) {
                inflater.inflate(layoutResID, container, true);
            }
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        container = (ViewGroup) findViewById(R.id.id_container);
        bottomContainer = (ViewGroup) findViewById(R.id.id_bottom_container);
    }

    private void initToolbar() {
        if (isActionBarEnabled()) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    onNavigationClicked();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            actionBar = getSupportActionBar();
            // The title and logo are applied before the style. When getTitleRes returns 0,
            // setTitleRes sets an empty title, so no label is shown.
            setTitleRes(getTitleRes());
            setLogoRes(getLogoRes());
            applyToolbarStyle();
        } else {
            hideToolbar();
        }
    }

    /**
     * 标题栏是否显示
     *
     * @return true 显示 false 不显示
     */
    public boolean isActionBarEnabled() {
        return true;
    }


    /**
     * 标题栏导航图标是否显示
     *
     * @return true 显示 false 不显示
     */
    public boolean isNavigationIconEnabled() {
        return true;
    }

    public boolean isTitleEnabled() {
        return true;
    }

    private void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu always holds the single id_menu item, and its visibility is decided in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.base_collapsing_title_menu, menu);
        return true;
    }

    public int getLogoRes() {
        return 0;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared and reapplies the getMenuTitleRes and getMenuIconRes
        // hooks, so values passed to the setters directly are replaced the next time this runs.
        menuItem = menu.findItem(R.id.id_menu);
        setMenuTitleRes(getMenuTitleRes());
        setMenuIconRes(getMenuIconRes());
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                onMenuClicked();
                // Returning true marks the click as consumed.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    protected void setTitleRes(int titleResId) {
        // A title is set only when titles are enabled, the action bar exists and the id is
        // positive. Otherwise an existing action bar gets an empty title.
        if (isTitleEnabled() && actionBar != null && titleResId > 0) {
            setTitleText(getString(titleResId));
        } else if (actionBar != null) {
            setTitleText("");
        }
    }

    protected void setLogoRes(int resId) {
        // The logo is set only under these conditions and is never cleared here.
        if (isTitleEnabled() && actionBar != null && resId > 0) {
            actionBar.setLogo(resId);

        }
    }

    protected void setTitleText(String title) {
        // Requires actionBar, which exists only after initToolbar has run with the action bar
        // enabled.
        actionBar.setTitle(title);
    }

    public int getMenuTitleRes() {
        return 0;
    }

    public int getMenuIconRes() {
        return 0;
    }

    /**
     * Hides the item when both ids are 0 or less, and sets the title and shows the item when the
     * title id is positive. For example, a title of 0 with an icon of 5 matches neither branch, so
     * the item keeps its current state. The id is stored only once menuItem exists.
     */
    public void setMenuTitleRes(int resId) {
        if (menuItem != null) {
            menuTitleRes = resId;
            if (menuTitleRes <= 0 && menuIconRes <= 0) {
                menuItem.setVisible(false);
            } else if (menuTitleRes > 0) {
                menuItem.setTitle(menuTitleRes).setVisible(true);
            }
        }
    }

    /**
     * Mirrors setMenuTitleRes for the icon, using the same rule on both stored ids.
     */
    public void setMenuIconRes(int resId) {
        if (menuItem != null) {
            menuIconRes = resId;
            if (menuTitleRes <= 0 && menuIconRes <= 0) {
                menuItem.setVisible(false);
            } else if (menuIconRes > 0) {
                menuItem.setIcon(menuIconRes).setVisible(true);
            }
        }
    }

    public int getStatusBarMode() {
        return statusBarModeDefault;
    }

    private void applyStatusBar() {

        // This runs before super.onCreate, so an override must not rely on state created in
        // onCreate.
        int statusBarMode = getStatusBarMode();

        if (statusBarModeDefault == statusBarMode) {
            ActivityUtils.setDefaultStatusBar(this);
        } else if (statusBarModeTranslucent == statusBarMode) {
            ActivityUtils.setTranslucentStatusBar(this);
        } else if (statusBarModeLight == statusBarMode) {
            ActivityUtils.setLightStatusBar(this);
        } else if (statusBarModeNone == statusBarMode) {
            // none


        }


    }

    public int getTitleStyle() {
        return titleStyleDefault;
    }

    private void applyToolbarStyle() {
        int titleStyle = getTitleStyle();
        // The black arrow and black title theme are the defaults. The default style and unknown
        // values keep both, BlackBig changes only the text theme, and White changes both.
        int toolbarNavigationIconRes = R.mipmap.arrow_back_black; // Default
        int toolBarTitleThemeRes = R.style.ToolbarTitleTheme_Black;
        if (toolbar != null) {

            if (titleStyleDefault == titleStyle) {
                // default
            } else if (titleStyleBlackBig == titleStyle) {
                toolBarTitleThemeRes = R.style.ToolbarTitleTheme_Black_Big;
            } else if (titleStyleWhite == titleStyle) {
                toolbarNavigationIconRes = R.mipmap.arrow_back_white;
                toolBarTitleThemeRes = R.style.ToolbarTitleTheme_White;
            }

            if (isNavigationIconEnabled()) {
                toolbar.setNavigationIcon(toolbarNavigationIconRes);
            } else {
                // Passing null removes the navigation icon.
                toolbar.setNavigationIcon(null);
            }

            // The text appearance is applied only when titles are enabled.
            if (isTitleEnabled()) {
                toolbar.setTitleTextAppearance(this, toolBarTitleThemeRes);
            }

        }

    }

    public void setMenuVisible(boolean visible) {
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }


    public void onMenuClicked() {

    }

    /**
     * By default, the navigation button finishes the screen the same way a back press does.
     */
    public void onNavigationClicked() {
        finishWithTransition();
    }

    public int getTitleRes() {
        return 0;
    }

    /**
     * A null view or a layout without a bottom container is ignored. Otherwise any earlier bottom
     * view is replaced and the container is made visible, and nothing here hides it again.
     */
    public void setBottomView(View view) {
        if (bottomContainer != null && view != null) {
            bottomContainer.removeAllViews();
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.addView(view);
        }
    }

    /**
     * Drops the saved support fragment state so fragments are not restored. It can only take
     * effect if called before the bundle reaches super.onCreate.
     */
    public void removeFragmentState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
    }

    public void finishWithTransition() {
        // On API 22 and later, the exit transition plays before finishing; older versions finish
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            finishAfterTransition();
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so when shouldFinishOnBack returns false the back
        // press is swallowed entirely.
        if (shouldFinishOnBack()) {
            finishWithTransition();
        }
    }

    public boolean shouldFinishOnBack() {
        return true;
    }


    //----------------------------shake start---------------------
    private boolean hasShaken = false;


    /**
     * Both this and sensorListener are non-null only while the listener is registered.
     */
    private SensorManager sensorManager;
    private SensorEventListener sensorListener; //sensor event listener

    public boolean isShakeEnabled() {
        return false;
    }

    /**
     * Registers only when shake is enabled and an accelerometer exists, and then locks the screen
     * to portrait.
     */
    private void initShakeSensor() {
        if (isShakeEnabled()) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定为PORTRAIT
                    sensorListener = new ShakeListener();
                    sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    private void releaseShakeSensor() {
        // Unregisters only if isShakeEnabled still returns true, so an override must return the
        // same value for the activity's whole life.
        if (isShakeEnabled() && sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
            sensorListener = null;
        }
    }

    private class ShakeListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
            onShake(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * synchronized guards hasShaken and the lazily created delayHandler.
     */
    private synchronized void onShake(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            // A reading counts as a shake when any axis exceeds 20; for example, (3, 21, 5)
            // triggers on y. Gravity alone is about 9.8, so a still phone never triggers it.
            if (Math.abs(x) > 20.0f || Math.abs(y) > 20.0f || Math.abs(z) > 20.0f) {
                if (!hasShaken) {
                    hasShaken = true;
                    // Only the first strong reading opens the test page; later ones only schedule
                    // the reset.
                    PageJumper.toTestSet(this);
                } else {
                    //已处理过摇一摇时，延迟后重置 hasShaken
                    if (delayHandler == null) {
                        delayHandler = new DelayHandler();
                    }
                    // Each later strong reading cancels the pending reset and posts a new one, so
                    // the flag clears 2000 ms after the last strong reading that followed the
                    // first. A single reading with no follow-up leaves the flag set.
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler.postDelayed(new ResetShakeTask(this), 2000);//此处延迟2秒

                }
            }

        }
    }

    private void setHasShaken(boolean hasShaken) {
        this.hasShaken = hasShaken;
    }

    /**
     * Static, so it captures no implicit activity reference. It reaches the activity only through
     * getRef and does nothing once that returns null.
     */
    private static class ResetShakeTask extends WeakRunnable<BaseTitleActivity> {
        public ResetShakeTask(BaseTitleActivity ref) {
            super(ref);
        }

        @Override
        public void run() {
            BaseTitleActivity ref = getRef();
            if (ref != null) {
                ref.setHasShaken(false);
            }
        }
    }

    /**
     * A static subclass, so it holds no implicit reference to the activity.
     */
    private static class DelayHandler extends WeakHandler {

    }

    //----------------------------shake end-----------------------


    @Override
    protected void onDestroy() {
        // Showing dialogs are dismissed and their references dropped before the window goes away.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        releaseShakeSensor();
        // The shared helper is released on every destroy of any title activity, whether or not
        // that screen used it.
        LocationHelper.getInstance().release();
        if (delayHandler != null) {
            // Removes any pending shake reset so it cannot run after destroy.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Set by subclasses; onDestroy dismisses it if it is showing.
     */
    protected DialogController popup;

}
