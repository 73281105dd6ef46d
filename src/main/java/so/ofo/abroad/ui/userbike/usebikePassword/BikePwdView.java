/*
 * Android view for the password stage. When shown, it creates a BikePwdPresenter, which registers
 * itself back through setPresenter and then drives the password, the buttons and the timer. Clicks
 * go to the presenter (help page, repair page, ending the ride with code "0") or straight to a
 * page jump. Messages and code dialogs go to the home presenter passed in. dismiss stops the
 * presenter's timer and drops it, after which clicks, location results and activity results that
 * need the presenter do nothing.
 */
package so.ofo.abroad.ui.userbike.usebikePassword;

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

import so.ofo.abroad.R;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.LocationCallback;
import so.ofo.abroad.ui.userbike.home.BikeHomePresenter;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikePresenter;
import so.ofo.abroad.ui.userbike.usebikelta.BikeLtaView;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.UnlockPwdView;

@NBSInstrumented
public class BikePwdView extends LinearLayout implements View.OnClickListener, LocationCallback, BikePwdContract.BikePwdViewContract {

    private String TAG = "BikePwdView";
    private View bikePwdInfoLayout;
    private UnlockPwdView pwdView;
    private TextView helpTv, repairTv, endTv, howToEndTv;
    private UseBikeBean bike;

    private BikeLtaView ltaView;
    private int pageId;
    private Activity activity;
    private BikeHomePresenter homeCallback;
    private String pageFrom;
    private BikePwdContract.BikePwdPresenterContract presenter;

    /**
     * homeCallback may be null and is checked before each use. pageFrom is read by the presenter
     * to choose the hand-over time, with "LtaGuide" adding the current order time.
     */
    public BikePwdView(Context context, BikeHomePresenter homeCallback, String pageFrom) {
        super(context);
        this.homeCallback = homeCallback;
        this.pageFrom = pageFrom;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_use_bike_pwd, this);
        bikePwdInfoLayout = findViewById(R.id.id_bike_pwd_info_layout);
        pwdView = (UnlockPwdView) findViewById(R.id.id_pwd_view);
        helpTv = (TextView) findViewById(R.id.id_pwd_help_tv);
        helpTv.setOnClickListener(this);
        repairTv = (TextView) findViewById(R.id.id_pwd_repair_tv);
        repairTv.setOnClickListener(this);
        endTv = (TextView) findViewById(R.id.id_pwd_end_tv);
        endTv.setOnClickListener(this);
        howToEndTv = (TextView) findViewById(R.id.id_pwd_how_to_end_tv);
        howToEndTv.setOnClickListener(this);

        ltaView = findViewById(R.id.id_bike_pwd_lta_layout);
    }

    @Override
    public void show(Activity activity, UseBikeBean bikeBean, int pageId) {
        this.activity = activity;
        this.bike = bikeBean;
        // The presenter registers itself on this view
        new BikePwdPresenter(bikeBean, this);
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    public void setPresenter(BikePwdContract.BikePwdPresenterContract presenterContract) {
        presenter = presenterContract;
    }

    @Override
    public String getPageFrom() {
        return pageFrom;
    }

    @Override
    public void updatePwd(UseBikeBean bikeBean) {
        // A null bean shows an empty password.
        String pwd = (null == bikeBean) ? "" : bikeBean.getCarnoPwd();
        pwdView.setPwd(pwd);
    }

    @Override
    public boolean isInfoShown() {
        // Android's isShown is true only when this layout and every ancestor are visible and
        // attached to a window; the presenter uses it to gate the hand-over.
        return this.bikePwdInfoLayout.isShown();
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showMessage(String s, String paySuccess) {
        // The home presenter gets the unlock notification string whatever arguments are passed.
        if (homeCallback != null) {
            homeCallback.showMessage(StringUtils.getString3(R.string.unlock_notification), null);
        }
    }

    @Override
    public void setUnlockEnabled(boolean canUnlock) {
        // Unlock enabled means the end-ride button is visible.
        endTv.setVisibility(canUnlock ? VISIBLE : GONE);
    }

    @Override
    public void setRefreshEnabled(boolean canRefresh) {
        // Refresh enabled means the how-to-end button is visible.
        howToEndTv.setVisibility(canRefresh ? VISIBLE : GONE);
    }

    @Override
    public void showLtaInfo(LtaBean ltaBean) {
        // The cast holds because BikePwdPresenter extends UseBikePresenter; after dismiss,
        // presenter is null and null is passed on.
        ltaView.bind(ltaBean, bikePwdInfoLayout, (UseBikePresenter) presenter);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving after dismiss are dropped because presenter is null by then.
        if (presenter != null) {
            ((UseBikePresenter) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showCodeDialog(String code, boolean isLta) {
        if (homeCallback != null) {
            homeCallback.showConfirm(code, isLta);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.id_pwd_help_tv:
                if (presenter != null) {
                    presenter.onRepairClick();
                }
                break;
            case R.id.id_pwd_repair_tv:
                if (presenter != null) {
                    presenter.openRideDetail();
                }
                break;
            case R.id.id_pwd_how_to_end_tv:
                // Falls back to type "0" when no bike has been shown.
                PageJumper.toLockAnimationShow1(activity, (bike == null) ? "0" : bike.getType());
                break;
            case R.id.id_pwd_end_tv:
                //end ride
                if (presenter != null) {
                    // Ending the ride goes through the scan callback with code "0", the same path
                    // onLocationResolved takes.
                    presenter.onCodeScanned("0");
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void dismiss() {
        Logger.logInfo(TAG, "passwordView destroy");
        // Stopping the timer here, then nulling presenter, turns later presenter-dependent
        // callbacks into no-ops.
        if (presenter != null) {
            presenter.stopTimer();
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
