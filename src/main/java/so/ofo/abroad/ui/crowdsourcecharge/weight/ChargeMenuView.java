/*
 * A frame layout that inflates a two-button menu (navigation and ring) and forwards taps to one
 * MenuClickListener. Each constructor calls initView, which looks up both buttons, applies the
 * current menu type and then makes the inflated layout the only child. setMenuType changes which
 * buttons are visible, and onClick dispatches by view id to the listener when one is set.
 */
package so.ofo.abroad.ui.crowdsourcecharge.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ViewUtils;

@NBSInstrumented
public class ChargeMenuView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private View navigationView;
    private View ringView;

    /**
     * Set through setMenuClickListener; while it is null, onClick ignores taps on both buttons.
     */
    private MenuClickListener menuClickListener;

    //当前菜单类型
    private int menuType = 1;


    public ChargeMenuView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ChargeMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Field initializers run after super() and before this method, so menuType is already 1 here
     * and both buttons start visible.
     */
    private void initView(Context context) {
        this.context = context;
        View view = ViewUtils.inflate(this.context, R.layout.view_scooter_charge_menu);

        navigationView = view.findViewById(R.id.id_charge_navigation_iv);
        navigationView.setOnClickListener(this);
        ringView = view.findViewById(R.id.id_charge_ring_iv);
        ringView.setOnClickListener(this);

        // Visibility is applied to the inflated views before they are attached; the buttons must
        // be looked up first, since setMenuType uses both.
        setMenuType(menuType);

        // Any existing children are dropped so the menu layout is the only child.
        removeAllViews();
        addView(view);
    }

    /**
     * Type 1 shows both buttons and type 2 hides the ring button. Any other value is stored, but
     * visibility is left as it was, e.g. calling 2 then 5 keeps the ring hidden.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
        switch (menuType) {
            case 1:
                navigationView.setVisibility(VISIBLE);
                ringView.setVisibility(VISIBLE);
                break;
            case 2:
                navigationView.setVisibility(VISIBLE);
                ringView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the two menu buttons have this view as their click listener, so the default branch
        // is never reached through this view's own wiring.
        switch (v.getId()) {
            case R.id.id_charge_navigation_iv:
                if (menuClickListener != null) {
                    menuClickListener.onNavigationClick();
                }
                break;
            case R.id.id_charge_ring_iv:
                if (menuClickListener != null) {
                    menuClickListener.onRingClick();
                }
                break;
            default:
                break;
        }
        // The exit call pairs with the enter call above and must run after the dispatch, whichever
        // branch was taken.
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Callback for the two menu buttons; each method fires once per tap on its button.
     */
    public interface MenuClickListener {
        void onNavigationClick();

        void onRingClick();
    }
}
