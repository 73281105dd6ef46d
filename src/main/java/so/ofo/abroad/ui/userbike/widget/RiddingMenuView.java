/*
 * A menu of four icons (GPS, flashlight, repair and help) that shows a subset chosen by an integer
 * menu type. Taps on GPS, repair and help go to a MenuClickListener if one is set. The flashlight
 * tap is handled here by toggling a FlashlightHelper with the light icon. Each constructor runs
 * initView, which wires the click handlers, creates the helper and applies the default type before
 * attaching the inflated layout. Each type that hides the light icon also stops the flash and
 * clears the icon's selected state, so the torch is not left on behind a hidden button.
 */
package so.ofo.abroad.ui.userbike.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.FlashlightHelper;
import so.ofo.abroad.utils.ViewUtils;

/**
 * 用车界面，菜单
 */
@NBSInstrumented
public class RiddingMenuView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept so initView can inflate the layout and build the flashlight helper with it.
     */
    private Context context;
    private View gpsView;
    private ImageView lightView;
    private View repairView;
    private View helpView;
    private FlashlightHelper lightController;

    private MenuClickListener menuClickListener;
    /**
     * Starts at 1, so a newly built menu shows GPS and flashlight until setMenuType is called with
     * another value.
     */
    private int menuType = 1;

    /**
     * Callbacks for the three icons whose action is decided outside this view; the flashlight has
     * no callback here.
     */
    public interface MenuClickListener {
        void onGpsClick();

        void onRepairClick();

        void onHelpClick();
    }

    public RiddingMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RiddingMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RiddingMenuView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors, so the view is fully wired however it is created, from
     * code or from XML.
     */
    private void initView(Context context) {
        this.context = context;
        View rooView = ViewUtils.inflate(this.context, R.layout.view_use_bike_menu);
        gpsView = rooView.findViewById(R.id.id_use_bike_gps_iv);
        gpsView.setOnClickListener(this);
        lightView = (ImageView) rooView.findViewById(R.id.id_use_bike_light_iv);
        lightView.setOnClickListener(this);
        repairView = rooView.findViewById(R.id.id_use_bike_repair_iv);
        repairView.setOnClickListener(this);
        helpView = rooView.findViewById(R.id.id_use_bike_help_iv);
        helpView.setOnClickListener(this);

        // Created before setMenuType runs, because every type other than 1 calls resetLightState,
        // which uses this helper.
        lightController = new FlashlightHelper(this.context);

        setMenuType(menuType);

        // Clears any existing children so the inflated menu is this frame's only child.
        removeAllViews();
        addView(rooView);
    }

    /**
     * 根据对应的类型显示菜单
     * @param type
     */
    public void setMenuType(int type) {
        // The value is stored even when no case matches: setMenuType(7) records 7 but leaves every
        // icon's visibility as it was.
        menuType = type;
        switch (type) {
            case 1://显示gps和手电筒图标
                gpsView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.VISIBLE);
                repairView.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                break;
            case 2://只显示gps图标
                gpsView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.GONE);
                // Hiding the light icon also turns the flash off, since the user could no longer
                // reach the toggle.
                resetLightState();
                repairView.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                break;
            case 3://显示gps和维修按钮
                gpsView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.GONE);
                resetLightState();
                repairView.setVisibility(View.VISIBLE);
                helpView.setVisibility(View.GONE);
                break;
            // Type 4 gives exactly the same visibility as type 3: GPS and repair shown, light and
            // help hidden.
            case 4://显示gps和维修按钮
                gpsView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.GONE);
                resetLightState();
                repairView.setVisibility(View.VISIBLE);
                helpView.setVisibility(View.GONE);
                break;
            // Type 5 shows GPS and help only.
            case 5:
                gpsView.setVisibility(View.VISIBLE);
                helpView.setVisibility(View.VISIBLE);
                lightView.setVisibility(View.GONE);
                resetLightState();
                repairView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 菜单点击事件
     * @param menuClickListener
     */
    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            // Without a listener, taps on GPS, repair and help do nothing.
            case R.id.id_use_bike_gps_iv:
                if (menuClickListener != null) {
                    menuClickListener.onGpsClick();
                }
                break;
            case R.id.id_use_bike_light_iv:
                // The flashlight works whether or not a listener is set; the helper receives the
                // icon to reflect the new state.
                lightController.toggleFlash(lightView);
                break;
            case R.id.id_use_bike_repair_iv:
                if (menuClickListener != null) {
                    menuClickListener.onRepairClick();
                }
                break;
            case R.id.id_use_bike_help_iv:
                if (menuClickListener != null) {
                    menuClickListener.onHelpClick();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 恢复到初始状态
     */
    public void reset() {
        // Only the light is reset; icon visibility and the stored menu type stay as they are.
        resetLightState();
    }

    /**
     * 重置light状态
     */
    private void resetLightState() {
        // The flash is stopped first and the icon is then deselected, so the icon matches the
        // light being off.
        lightController.stopFlash();
        lightView.setSelected(false);
    }
}
