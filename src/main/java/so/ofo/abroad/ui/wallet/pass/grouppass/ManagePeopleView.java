/*
 * Builds the content view of a dialog for choosing how many people a group pass covers, showing a
 * per-person price from a tier list and the resulting total. An organizer starts at 2 people, with
 * 2 as the floor; anyone else starts at 1, and their existingCount is added when choosing a tier
 * and checking the cap. Each tap on add or reduce changes count and then recomputes the unit
 * price, total and button states, in that order. Confirm dismisses the given dialog and passes the
 * total text and the count to the listener.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.widget.DialogController;

/**
 * 选人数弹框
 */
@NBSInstrumented
public class ManagePeopleView implements View.OnClickListener {
    private View rootView;
    private DialogController loadingDialog;
    private OnCountConfirmListener listener;
    private Context context;
    private TextView titleText;
    private TextView personCountText;
    private TextView addLinkText;
    private TextView totalPriceText;
    private TextView unitPriceText;
    private TextView confirmButton;
    private ImageView addButton;
    private ImageView reduceButton;
    private String unitPrice;
    private String currency;
    /**
     * Index 0 holds the per-person price for a group of two, and index i holds the price for a
     * group of i + 2.
     */
    private ArrayList<Double> priceTiers;
    private boolean organizer;
    /**
     * Members already in the group; it counts only when the viewer is not the organizer.
     */
    private int existingCount;
    private int count;
    /**
     * Set to the number of tiers plus one; it stays 0 when there are no tiers, which updateButtons
     * treats as no cap.
     */
    private int maxCount;
    /**
     * Fixed at the starting count (2 or 1); reduce is disabled whenever count equals it.
     */
    private int minCount;

    public ManagePeopleView(Context context, String currency, ArrayList<Double> priceList,
                            OnCountConfirmListener listener, DialogController loadingDialog, boolean isOrganizer, int existingCount) {
        this.context = context;
        this.currency = currency;
        organizer = isOrganizer;
        count = organizer ? 2 : 1;
        minCount = count;
        this.existingCount = existingCount;
        this.listener = listener;
        this.loadingDialog = loadingDialog;
        // With no tiers, unitPrice stays null, so computeTotal gives "" and the price labels show
        // only what prependPrefix makes of a null or empty value.
        if (priceList == null || priceList.isEmpty()) {
            priceTiers = new ArrayList<>();
        } else {
            priceTiers = priceList;
            // Must run after count and existingCount are set and before initView, because initView
            // shows unitPrice.
            updateUnitPrice();
            // For example, 3 tiers give maxCount 4.
            maxCount = priceTiers.size() + 1;
        }
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_group_pass_manage_people, null);
        titleText = (TextView) rootView.findViewById(R.id.group_pass_dialog_title);
        titleText.setText(R.string.group_pass_add_people_dialog_title);
        unitPriceText = (TextView) rootView.findViewById(R.id.group_pass_price_person);
        unitPriceText.setText(TextUtil.prependPrefix(unitPrice, currency));
        personCountText = (TextView) rootView.findViewById(R.id.group_pass_person);
        // A non-organizer's count is 1 here, so both branches show the current count.
        personCountText.setText(organizer ? String.valueOf(count) : String.valueOf(1));
        addButton = (ImageView) rootView.findViewById(R.id.group_pass_add_person);
        addButton.setImageResource(R.drawable.group_pass_add_icon_selector);
        addButton.setOnClickListener(this);
        reduceButton = (ImageView) rootView.findViewById(R.id.group_pass_desc_person);
        reduceButton.setImageResource(R.drawable.group_pass_reduce_icon_selector);
        // updateButtons at the end of initView sets this again from count and minCount.
        reduceButton.setEnabled(false);
        reduceButton.setOnClickListener(this);
        addLinkText = (TextView) rootView.findViewById(R.id.group_pass_add_person_link_text);
        addLinkText.setOnClickListener(this);
        confirmButton = (TextView) rootView.findViewById(R.id.group_pass_dialog_button);
        confirmButton.setOnClickListener(this);
        totalPriceText = (TextView) rootView.findViewById(R.id.group_pass_total_price);
        updateTotal(computeTotal());
        //需要判断是否可点击
        updateButtons();
    }

    public View getView() {
        return rootView;
    }

    private void updateTotal(String total) {
        totalPriceText.setText(TextUtil.prependPrefix(total, currency));
    }

    private void setAddEnabled(boolean isEnabled) {
        addButton.setEnabled(isEnabled);
    }

    private void setReduceEnabled(boolean isEnabled) {
        reduceButton.setEnabled(isEnabled);
    }

    /**
     * There is no bound check here; the upper limit relies on updateButtons disabling add.
     * decreaseCount relies on reduce being disabled in the same way.
     */
    private void increaseCount() {
        count++;
        personCountText.setText(String.valueOf(count));
        updateUnitPrice();
        unitPriceText.setText(TextUtil.prependPrefix(unitPrice, currency));
        updateTotal(computeTotal());
        updateButtons();
    }

    private void decreaseCount() {
        count--;
        personCountText.setText(String.valueOf(count));
        updateUnitPrice();
        unitPriceText.setText(TextUtil.prependPrefix(unitPrice, currency));
        updateTotal(computeTotal());
        updateButtons();
    }

    // Price tiers start at a group of two members
    private void updateUnitPrice() {
        if (organizer) {
            // Example: tiers [5.0, 4.5, 4.0] with count 3 give index 1, so "4.5". When the index
            // falls outside the list, unitPrice keeps its previous value.
            if (count >= 2 && count - 2 < priceTiers.size()) {
                unitPrice = String.valueOf(priceTiers.get(count - 2));
            }
        } else {
            // Example: count 1 and existingCount 2 give a group of 3, which is index 1.
            if (count + existingCount >= 2 && count + existingCount - 2 < priceTiers.size()) {
                unitPrice = String.valueOf(priceTiers.get(count + existingCount - 2));
            }
        }
    }

    /**
     * Reduce is disabled when count equals minCount, and add once the group size (count, plus
     * existingCount for anyone but the organizer) reaches a non-zero maxCount.
     */
    private void updateButtons() {
        // Example: 3 tiers (maxCount 4), not the organizer, existingCount 2 and count 2 give
        // groupSize 4, so add is disabled.
        int groupSize = organizer ? count : count + existingCount;
        setReduceEnabled(count != minCount);
        setAddEnabled(maxCount == 0 || groupSize < maxCount);
    }

    private String computeTotal() {
        // Parses unitPrice as a float, multiplies it by count and rounds to two decimals. For
        // example, "4.5" × 3 = 13.5, then round(1350.0) = 1350, and 1350 / 100 gives "13.5", not
        // "13.50".
        return unitPrice == null ? "" : String.valueOf(Math.round((Float.valueOf(unitPrice) * count) * 100.0f) / 100.0f);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.group_pass_add_person_link_text://learn more
                // Opens a web page whose URL and title come from string resources, then records
                // the click.
                PageJumper.toCommonWebview(context, StringUtils.getString3(R.string.group_pass_learn_more_url), StringUtils.getString3(R.string.group_pass_about));
                Analytics.trackClick("PassManagement", "learn_more");
                break;
            case R.id.group_pass_add_person:
                increaseCount();
                break;
            case R.id.group_pass_desc_person:
                decreaseCount();
                break;
            case R.id.group_pass_dialog_button:
                // Only acts when a listener is set. It dismisses the dialog if present, then
                // reports the same total text the screen shows, which may be "", together with
                // count.
                if (listener != null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    listener.onConfirm(computeTotal(), count);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
