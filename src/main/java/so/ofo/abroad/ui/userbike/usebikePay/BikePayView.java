/*
 * Android view for the pay-by-hand stage; it shows a trip's cost breakdown and lets the rider
 * confirm. show stores the activity, binds the bean's total and its optional price lines, and
 * hides any line whose string is empty. It may also show a rebalance-fee dialog, at most once per
 * order number, which is remembered in preferences. When pageFrom is "LtaRebalanceFee" and a
 * penalty is present, the title changes, the total is blanked and the base price and policy icon
 * are hidden. In that mode confirm always goes to the LTA bill page instead of the riding home
 * page.
 */
package so.ofo.abroad.ui.userbike.usebikePay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.home.BikeHomePresenter;
import so.ofo.abroad.ui.wallet.PaymentSelectedView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

@NBSInstrumented
public class BikePayView extends LinearLayout implements View.OnClickListener, BikePayContract {

    private LinearLayout detailPriceLayout;
    private TextView detailPriceText;
    private LinearLayout unlockPriceLayout;
    private TextView unlockPriceText;
    private LinearLayout ridePriceLayout;
    private TextView ridePricePromptText;
    private TextView rideTimePriceText;
    private LinearLayout couponLayout;
    private TextView couponText;
    private LinearLayout passLayout;
    private TextView passText;
    private RelativeLayout penaltyLayout;
    private TextView penaltyText;

    private ImageView policyIcon;       //罚款政策icon
    private PaymentSelectedView paymentView;
    private TextView titleText, costText, confirmButton;
    /**
     * Set only by bindBike with a non-null bean; read by the click handlers and by the
     * once-per-order rebalance check.
     */
    private UseBikeBean bike;
    private BikeHomePresenter homeCallback;
    private Activity activity;
    /**
     * Compared with "LtaRebalanceFee" to switch both the binding and the confirm target.
     */
    private String pageFrom;
    private int pageId;

    public BikePayView(Context context, BikeHomePresenter homeCallback, String pageFrom) {
        super(context);
        this.homeCallback = homeCallback;
        this.pageFrom = pageFrom;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_use_bike_pay, this);
        titleText = (TextView) findViewById(R.id.tv_pay_title);
        costText = (TextView) findViewById(R.id.id_pay_cost_tv);

        detailPriceLayout = (LinearLayout) findViewById(R.id.id_pay_detail_price_layout);
        detailPriceText = (TextView) findViewById(R.id.id_pay_detail_price_tv);
        unlockPriceLayout = (LinearLayout) findViewById(R.id.id_pay_detail_unlock_price_layout);
        unlockPriceText = (TextView) findViewById(R.id.id_pay_unlock_price_tv);

        ridePriceLayout = (LinearLayout) findViewById(R.id.id_pay_detail_ride_price_layout);
        ridePricePromptText = (TextView) findViewById(R.id.id_pay_detail_ride_price_prompt_tv);
        rideTimePriceText = (TextView) findViewById(R.id.id_pay_ride_time_price_tv);

        couponLayout = (LinearLayout) findViewById(R.id.id_pay_detail_coupon_price_layout);
        couponText = (TextView) findViewById(R.id.id_pay_detail_coupon_tv);

        passLayout = (LinearLayout) findViewById(R.id.id_pay_detail_pass_price_layout);
        passText = (TextView) findViewById(R.id.id_pay_detail_pass_tv);

        penaltyLayout = (RelativeLayout) findViewById(R.id.id_pay_detail_penalty_price_layout);
        policyIcon = (ImageView) findViewById(R.id.id_pay_detail_price_question_iv);
        policyIcon.setOnClickListener(this);
        penaltyText = (TextView) findViewById(R.id.id_pay_penalty_price_tv);

        paymentView = findViewById(R.id.id_payment_view);
        paymentView.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.id_pay_confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show(Activity activity, UseBikeBean bikeBean, int pageId) {
        // bindBike must run before showRebalanceFee, because the once-per-order check and the
        // stored order number read the bike field it sets.
        this.activity = activity;
        this.pageId = pageId;
        bindBike(bikeBean);

        // bikeBean is dereferenced here, so show needs a non-null bean even though bindBike
        // accepts null.
        RebalanceFeeBean rebalanceFeeBean = bikeBean.getRebalanceInfo();
        showRebalanceFee(rebalanceFeeBean);

        Analytics.trackView("PayByHand", "pageview");
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Gives the auto-pay-failed string only when a bound bike supports auto pay, otherwise null.
     */
    private String getNoteTitle() {
        String title = null;
        if (bike != null && bike.isSupportAutoPay()) {
            title = StringUtils.getString3(R.string.auto_pay_failed);
        }
        return title;
    }

    public String getNoteContent() {
        return null;
    }

    private boolean isRebalanceShown() {
        // Last order number for which the fee dialog was shown, or the empty string if none.
        String hasShownRebalance = PrefUtils.getString2("HAS_SHOWN_REBALANCE_FEE_ORDER_NO", "");
        boolean hasShown = true;
        // With no bike bound this reports the dialog as already shown, so it is skipped. Example:
        // stored "A1" and order "A1" counts as shown; order "B2" shows the dialog, and "B2"
        // replaces "A1".
        if(bike != null) {
            hasShown = hasShownRebalance.equals(bike.getOrderno());
        }
        return hasShown;
    }

    public void showRebalanceFee(RebalanceFeeBean rebalancefeebean) {
        if(rebalancefeebean == null || isRebalanceShown()) {
            return;
        }

        // The order number is saved before the dialog opens, so the dialog does not return for
        // this order even if it is closed without pressing OK. bike is non-null here because
        // isRebalanceShown returns true when it is null.
        PrefUtils.putString2("HAS_SHOWN_REBALANCE_FEE_ORDER_NO", bike.getOrderno());
        Analytics.trackView("PayByHand", "penalty_lock_end");
        // The OK button's listener only records an analytics click; closing is left to the dialog
        // helper.
        DialogHelper.showRebalanceFeeDialog(activity, "PayByHand",
                rebalancefeebean, null, StringUtils.getString3(R.string.ok), new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Analytics.trackClick("PayByHand", "penalty_lock_end_confirm");
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    private void bindBike(UseBikeBean bikeBean) {
        // The title is set before the null check; a null bean leaves all other text and visibility
        // unchanged.
        titleText.setText(R.string.this_trip_cost_me);
        if (bikeBean != null) {
            bike = bikeBean;
            costText.setText(bikeBean.getTotal());
            detailPriceText.setText(bikeBean.getPrice());
            detailPriceLayout.setVisibility(StringUtils.isEmpty(bikeBean.getPrice()) ? GONE : VISIBLE);
            unlockPriceText.setText(bikeBean.getUnlockPrice());
            unlockPriceLayout.setVisibility(StringUtils.isEmpty(bikeBean.getUnlockPrice()) ? GONE : VISIBLE);

            // Example: with a ride-time price and 12 minutes, the minutes string formatted with 12
            // is nested inside the ride-time prompt string.
            if (!StringUtils.isEmpty(bikeBean.getRideTimePrice())) {
                ridePriceLayout.setVisibility(VISIBLE);
                ridePricePromptText.setText(StringUtils.formatString(R.string.ride_time_price_prompt,
                        new Object[]{StringUtils.formatString(R.string.minutes, new Object[]{bikeBean.getRideTimeInMins()})}));
                rideTimePriceText.setText(bikeBean.getRideTimePrice());
            } else {
                ridePriceLayout.setVisibility(GONE);
            }

            // Visibility depends on the Original value, while the text shown comes from getCoupon;
            // pass and penalty follow the same pattern.
            if (!StringUtils.isEmpty(bikeBean.getCouponOriginal())) {
                couponLayout.setVisibility(VISIBLE);
                couponText.setText(StringUtils.formatString(R.string.minus_price,
                        new Object[]{bikeBean.getCoupon()}));
            } else {
                couponLayout.setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(bikeBean.getPassOriginal())) {
                passLayout.setVisibility(VISIBLE);
                passText.setText(StringUtils.formatString(R.string.minus_price,
                        new Object[]{bikeBean.getPass()}));
            } else {
                passLayout.setVisibility(GONE);
            }

            if (!StringUtils.isEmpty(bikeBean.getPenaltyPriceOriginal())) {
                penaltyLayout.setVisibility(VISIBLE);
                penaltyText.setText(StringUtils.formatString(R.string.plus_price, new Object[]{bikeBean.getPenaltyPrice()}));
                // The policy icon appears only when the rebalance info has a non-empty policy
                // link.
                if (bikeBean.getRebalanceInfo() != null && !StringUtils.isEmpty(bikeBean.getRebalanceInfo().getPolicyLink())) {
                    policyIcon.setVisibility(VISIBLE);
                } else {
                    policyIcon.setVisibility(GONE);
                }

                // The LTA rebalance-fee overrides come after the normal binding, so these hides
                // win, but only when a penalty line is present.
                if ("LtaRebalanceFee".equals(pageFrom)){
                    titleText.setText(R.string.lta_title_pay_rebalancefee);
                    costText.setText("");
                    detailPriceLayout.setVisibility(GONE);
                    policyIcon.setVisibility(GONE);
                }
            } else {
                penaltyLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Nothing to tear down: this view starts no timer or presenter.
     */
    @Override
    public void dismiss() {
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.id_pay_confirm_btn:
                Analytics.trackClick("PayByHand", "confirm");
                // The confirm target depends only on pageFrom, not on whether a penalty was bound.
                if ("LtaRebalanceFee".equals(pageFrom)){
                    PageJumper.toLtaBillType2(activity, bike, "LtaRebalanceFee");
                }else{
                    PageJumper.toUseBikeHomeType4(activity, bike, "Riding");
                }
                break;
            case R.id.id_pay_detail_price_question_iv:
                // bike is dereferenced without a check; the icon only becomes visible after
                // bindBike has set bike. The link is checked again before opening it.
                if (bike.getRebalanceInfo() != null && !StringUtils.isEmpty(bike.getRebalanceInfo().getPolicyLink())) {
                    Analytics.trackClick("PayByHand", "trip_cost_penalty_policy");
                    // Opens the policy link in a web view using this view's context and no title.
                    PageJumper.toCommonWebview(getContext(), bike.getRebalanceInfo().getPolicyLink(), null);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
