/*
 * A swipe-aware banner strip, built on GustureLayout, that starts at zero height. An
 * ExpandAnimator reveals it once bindBanner receives a banner with content. Swiping up collapses
 * it and tells the map's BannerCallback; hide and show do the same without notifying. A tap on the
 * content dispatches on the banner's go-to type to a web view, wallet top-up, a BleSettingsJumper
 * page, the rebalance area or the router. Afterwards the banner hides itself if its disappear flag
 * is 1. The fence list and banner type set beforehand feed the rebalance screen and a click event.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.FenceDataBean;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.userbike.map.OfoMapFragment;
import so.ofo.abroad.utils.ExpandAnimator;
import so.ofo.abroad.widget.GustureLayout;

@NBSInstrumented
public class BannerView extends GustureLayout implements View.OnClickListener {

    private Context context;

    private View bannerView;

    private View contentLayout;

    private TextView contentText;

    /**
     * Null until bindBanner accepts a banner, so show and hide do nothing before then. Each
     * accepted bind replaces it.
     */
    private ExpandAnimator slideHelper;

    /**
     * Records the last expand or collapse request made through this view.
     */
    private boolean visible;

    private OfoMapFragment.BannerCallback mapCallback;

    private TextView linkText;
    private BannerBean banner;
    private String bannerType;
    /**
     * Set by setFenceData and passed to the rebalance screen; stays null if never set.
     */
    private List<DataObjectFence.RealDataObject> fenceData;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
        // The banner starts at zero height and opens only through the animator in bindBanner. The
        // params exist because initView has already added bannerView to this layout.
        bannerView.measure(0, 0);
        ViewGroup.LayoutParams laps = bannerView.getLayoutParams();
        laps.height = 0;
        bannerView.setLayoutParams(laps);
    }

    public void setFenceData(List<DataObjectFence.RealDataObject> fenceData) {
        this.fenceData = fenceData;
    }

    @Override
    protected void onSwipeUp() {
        slideHelper.collapse();
        // Unlike hide, a swipe also notifies the map through onHidden.
        visible = false;
        if (mapCallback != null) {
            mapCallback.onHidden();
        }
    }

    @Override
    protected void onSwipeDown() {

    }

    public void setBannerType(String type){
        this.bannerType=type;
    }

    private void initView(Context context) {
        bannerView = LayoutInflater.from(context).inflate(R.layout.layout_banner_view, null);
        contentLayout = bannerView.findViewById(R.id.banner_content_layout);
        contentText = (TextView) bannerView.findViewById(R.id.id_banner_content_tv);
        linkText = (TextView) bannerView.findViewById(R.id.id_banner_link_tv);
        contentLayout.setOnClickListener(this);
        addView(bannerView);
    }

    public void bindBanner(BannerBean banner, OfoMapFragment.BannerCallback mapCallback) {

        // The callback is stored even when the banner is rejected below.
        this.mapCallback = mapCallback;

        // A null banner or blank content is ignored completely: nothing is shown and onShown is
        // not called.
        if (banner != null && !TextUtils.isEmpty(banner.getContent())) {
            this.banner = banner;

            // Only types 0 and 3 set the text; other types keep whatever text the view already
            // holds.
            if (banner.getType() == 0 || 3 == banner.getType()) {
                contentText.setText(banner.getContent().trim());
            }

            if (!TextUtils.isEmpty(banner.getLinktxt())) {
                // This is only ever made visible here, so a later banner without link text keeps
                // the earlier link visible.
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(banner.getLinktxt());
            }

            // Measured again with the new text before the animator is created around bannerView.
            bannerView.measure(0, 0);
            slideHelper = new ExpandAnimator(context, bannerView, null);
            show();

            if (mapCallback != null) {
                mapCallback.onShown();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if (view.getId() == R.id.banner_content_layout) {

            // Go-to types 1 to 5 each pick one destination. Any other value navigates nowhere but
            // can still hide the banner below.
            switch (banner.getGoToType()) {
                case 1:
                    if (!TextUtils.isEmpty(banner.getUrl())) {
                        PageJumper.toCommonWebview(context, banner.getUrl(), null);
                    }
                    // The click is tracked even when the URL is empty and no page opens.
                    if("rebalance_type".equals(bannerType)){
                        Analytics.trackClick("HomePage","start_penalty_banner");
                    }
                    break;
                case 2:
                    PageJumper.toWalletTopUp(context, "HomePage");
                    break;
                case 3:
                    if (!TextUtils.isEmpty(banner.getUrl())) {
                        BleSettingsJumper.toWebPage(context, banner.getUrl());
                    }
                    break;
                case 4:
                    // Combines the fence list from setFenceData with the banner's price, URL and
                    // charge-back time for the rebalance area screen.
                    FenceDataBean dataBean = new FenceDataBean();
                    dataBean.data = fenceData;
                    dataBean.price = banner.getPrice();
                    dataBean.url = banner.getUrl();
                    dataBean.chargeBackTime = banner.getChargeBackTime();
                    PageJumper.toRebalanceArea(context, dataBean);
                    break;
                case 5:
                    Router.getInstance().navigate(context, banner.getUrl());
                    break;
            }
            // Hiding here goes through hide, so unlike a swipe the map callback is not told.
            if (1 == banner.getIsDisappear()) {
                this.hide();
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void show() {
        // Does nothing until a banner has been bound, because the animator is created only then.
        if (slideHelper != null) {
            slideHelper.expand();
            visible = true;
        }
    }

    public void hide() {
        if (slideHelper != null) {
            slideHelper.collapse();
            visible = false;
        }
    }

    public boolean isVisible() {
        return visible;
    }

}
