/*
 * Shows a ride in progress: elapsed time, current cost, and buttons to end the trip, report a
 * repair, see how to lock and report a lock accident. show() builds a UseBikeRidingPresenter,
 * whose constructor registers itself back through setPresenter. From then on the presenter pushes
 * time, cost and button visibility into this view, and banner messages, policy tips and code
 * dialogs go on to the BikeHomePresenter. Clicks go to the presenter or to PageJumper screens,
 * using the Activity and UseBikeBean that show() stored. dismiss() destroys the presenter and
 * drops it, after which every presenter-bound call here does nothing.
 */
package so.ofo.abroad.ui.userbike.usebikeRidding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.LocationCallback;
import so.ofo.abroad.ui.userbike.home.BikeHomePresenter;
import so.ofo.abroad.ui.userbike.usebikeRidding.RidingContract.RidingPresenterApi;
import so.ofo.abroad.ui.userbike.usebikeRidding.RidingContract.RidingViewApi;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikePresenter;
import so.ofo.abroad.ui.userbike.usebikelta.BikeLtaView;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.TimeTextView;

@NBSInstrumented
public class BikeRidingView extends LinearLayout implements View.OnClickListener, LocationCallback, RidingViewApi {

    private final String TAG = "BikeRidingView";
    private View riddingInfoLayout;
    private TextView endText;
    private TextView repairText;
    private TextView costText;
    private TimeTextView timeText;
    private TextView howToEndText;
    private TextView lockAccidentText;
    /**
     * Set only through setPresenter, which the presenter's constructor calls; it is null before
     * show() and after dismiss().
     */
    private RidingPresenterApi presenter;
    private int pageId;
    private UseBikeBean useBikeBean;
    private Activity activity;
    private BikeLtaView ltaView;
    /**
     * May be null, in which case showMessage, showPolicyTip and showCodeDialog show nothing.
     */
    private BikeHomePresenter homePresenter;

    public BikeRidingView(Context context, BikeHomePresenter homePresenter) {
        super(context);
        this.homePresenter = homePresenter;
        initViews(context);
    }

    /**
     * Inflates the ride layout into this LinearLayout and makes this view the click listener of
     * the four tappable texts; ltaView is only looked up here and is filled in later by
     * showLtaInfo.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_use_bike_ridding, this);

        riddingInfoLayout= findViewById(R.id.id_bike_ridding_info_layout);
        timeText = (TimeTextView) findViewById(R.id.id_ridding_time_tv);
        costText = (TextView) findViewById(R.id.id_ridding_cost_tv);
        repairText = (TextView) findViewById(R.id.id_pwd_repair_tv);//报修
        repairText.setOnClickListener(this);
        endText = (TextView) findViewById(R.id.id_ridding_end_tv);//结束骑行
        endText.setOnClickListener(this);

        howToEndText = (TextView) findViewById(R.id.id_ridding_how_to_end_tv);
        howToEndText.setOnClickListener(this);

        lockAccidentText = (TextView) findViewById(R.id.id_ridding_lock_accident_tv);
        lockAccidentText.setOnClickListener(this);

        ltaView= (BikeLtaView) findViewById(R.id.id_bike_ridding_lta_layout);
    }

    @Override
    public void show(Activity activity, UseBikeBean useBikeBean, int pageId) {
        this.activity = activity;
        this.useBikeBean = useBikeBean;

        // With a null bean, the repair entry keeps whatever visibility the layout gives it.
        if (useBikeBean != null && useBikeBean.isHideRepair()) {
            repairText.setVisibility(GONE);
        }

        // The instance is not kept here: its constructor calls setPresenter(this), so presenter is
        // assigned before the next line reads it. Without this line, presenter.isBluetoothMode()
        // would throw on a first show().
        new UseBikeRidingPresenter(useBikeBean, this);

        HashMap<String, String> param = new HashMap<>();
        if (presenter.isBluetoothMode()) {
            param.put("view", "bluetooth");
        } else {
            param.put("view", "basic");
        }
        Analytics.trackView("Riding", "pageview", param);
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    public void setPresenter(RidingPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(activity);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showMessage(String msg, String route) {
        if (homePresenter != null) {
            homePresenter.showMessage(msg, route);
        }
    }

    @Override
    public void showPolicyTip(String msg, String route, String from) {
        if (homePresenter != null) {
            homePresenter.showDialog(msg, route, from);
        }
    }

    @Override
    public void updateRidingInfo(UseBikeBean useBikeBean) {
        // ridding time
        setCost(useBikeBean);
        // Unlike setCost, this reads the bean without a check, so callers must pass a non-null
        // bean; the presenter calls it only after a null check.
        timeText.setTime(useBikeBean.getOrderTime());
    }

    @Override
    public void showCodeDialog(String codeWord, boolean isLta) {
        if (homePresenter != null) {
            homePresenter.showConfirm(codeWord, isLta);
        }
    }

    @Override
    public void updateTime(int seconds) {
        timeText.setTime(seconds);
    }

    @Override
    public void updateCost(UseBikeBean useBikeBean) {
        setCost(useBikeBean);
    }

    @Override
    public void setUnlockEnabled(boolean enabled) {
        // Toggles the end-trip text; the presenter makes it visible once the elapsed seconds reach
        // the bean's show-button time.
        endText.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Toggles the how-to-end text; the presenter always sets it opposite to setUnlockEnabled.
        howToEndText.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setLockAccidentVisible(boolean enabled) {
        lockAccidentText.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Picks one cost line. A free-ride-time message wins. Otherwise, when the bean asks for cost,
     * price alone gives the current-cost text, and price plus an original penalty gives the
     * rebalance text built from price and getPenaltyPrice(). A null bean, or no free time and
     * neither value, makes the text INVISIBLE, so it keeps its space in the layout.
     */
    private void setCost(UseBikeBean useBikeBean) {
        if (useBikeBean !=null && !StringUtils.isEmpty(useBikeBean.getFreeRideTime())) {
            costText.setVisibility(VISIBLE);
            costText.setText(StringUtils.getHtml(R.string.free_ride_time,useBikeBean.getFreeRideTime()));
        }else if (useBikeBean != null && useBikeBean.isNeedShowCost() && (!StringUtils.isEmpty(useBikeBean.getPrice()) || !StringUtils.isEmpty(useBikeBean.getPenaltyPriceOriginal()))) {

            // If only the original penalty is present, neither inner branch runs and costText
            // keeps its previous text and visibility.
            if(!StringUtils.isEmpty(useBikeBean.getPrice()) && StringUtils.isEmpty(useBikeBean.getPenaltyPriceOriginal())){//仅有构建费用情况
                costText.setVisibility(VISIBLE);
                costText.setText( StringUtils.getHtml(R.string.current_costs,useBikeBean.getPrice()));

            }else if(!StringUtils.isEmpty(useBikeBean.getPrice()) && !StringUtils.isEmpty(useBikeBean.getPenaltyPriceOriginal())){//需要扣除reblance的情况
                costText.setVisibility(VISIBLE);
                costText.setText( StringUtils.getHtml(R.string.current_costs_with_rebalance,useBikeBean.getPrice(),useBikeBean.getPenaltyPrice()));
            }

        } else{//当前无构建费用 且无reblance费用
            costText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.id_pwd_repair_tv:
                if (presenter != null) {
                    presenter.onRepairClick();
                }
                Analytics.trackClick("Riding", "repair_needed");
                break;
            case R.id.id_ridding_end_tv:
                Analytics.trackClick("Riding", "trip_completed");

                HashMap<String, String> param = new HashMap<>();
                param.put("view", "ManualLock");
                Analytics.trackStatus("Riding", "bluetooth_lockclose_status", param);
                if (presenter != null) {
                    // A manual end passes "0" to the presenter's scan callback, the same call
                    // onLocationResolved makes.
                    presenter.onCodeScanned("0");
                }
                break;
            case R.id.id_ridding_how_to_end_tv:
                // Falls back to type "0" when show() was given no bean.
                PageJumper.toLockAnimationShow1(activity, useBikeBean == null ? "0" : useBikeBean.getType());
                break;
            case R.id.id_ridding_lock_accident_tv:
                // Needs a non-null bean from show(), because the order number is read without a
                // check.
                PageJumper.toPinCode(activity, useBikeBean.getOrderno());
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void showLtaInfo(LtaBean ltaBean) {
        // The cast holds for UseBikeRidingPresenter, which show() creates and which extends
        // UseBikePresenter; riddingInfoLayout is passed along with it.
        ltaView.bind(ltaBean, riddingInfoLayout, (UseBikePresenter) presenter);
    }

    @Override
    public void dismiss() {
        Logger.logInfo(TAG, "riddingView destroy");
        // Clearing the field after destroy() makes repeated dismiss() calls, and later clicks,
        // activity results or location callbacks, skip the presenter.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onLocationResolved() {
        if (presenter != null) {
            presenter.onCodeScanned("0");
        }
    }
}
