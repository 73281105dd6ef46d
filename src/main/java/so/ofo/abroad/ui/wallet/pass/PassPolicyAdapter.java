/*
 * Lists the pass pricing plans in a RecyclerView, with a header row before them and a footer row
 * after. The header shows the current pass or free-week offer and logs a page view. Each middle
 * row is a PolicyPassItemView bound from policyItems at position minus one. The footer lists the
 * rule texts followed by a subscription and privacy link. Tapping a plan makes it the single
 * highlighted row, reports it to the PolicyCallback and logs analytics.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.PassInfo;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.callback.PolicyCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.StringUtils;

public class PassPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct view type ids returned by getItemViewType; POLICY_VIEW2 rows use the style 1 item
     * layout and POLICY_VIEW rows use style 0.
     */
    private final int HEADER_VIEW = 10000;
    private final int FOOTER_VIEW = 10001;
    private final int POLICY_VIEW = 10002;
    private final int POLICY_VIEW2 = 10003;

    private Context context;
    private List<PolicyListItem> policyItems;
    private List<String> rules;
    private PassPolicy passPolicy;

    /**
     * The highlighted row and its item, kept so the next tap can unhighlight the previous row.
     */
    private PolicyPassItemView selectedItemView;
    private PolicyListItem selectedItem;
    /**
     * May be null; plan taps then only change the highlight and log analytics, and the header
     * button does nothing.
     */
    private PolicyCallback selectListener;

    public void setSelectListener(PolicyCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * policyItems and rules come straight from passPolicy and stay null if it returns null lists;
     * a null passPolicy gives empty lists instead.
     */
    public PassPolicyAdapter(Context context, PassPolicy passPolicy) {
        this.context = context;
        this.passPolicy = passPolicy;

        if (passPolicy != null) {
            policyItems = passPolicy.getPolicyList();
            rules = passPolicy.getRule();
        } else {
            policyItems = new ArrayList<>();
            rules = new ArrayList<>();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and the last position is the footer, so with 3 plans, positions
        // 1 to 3 map to policyItems 0 to 2 and position 4 is the footer.
        if (position == 0)
            return HEADER_VIEW;
        else if (position == getItemCount() - 1)
            return FOOTER_VIEW;
        else {
            PolicyListItem item =  policyItems.get(position - 1);
            // Only CATEGORY_DEFAULT_PASS items get the style 1 layout; a null item falls back to
            // POLICY_VIEW.
            return item != null && item.getCategory() == PolicyListItem.CATEGORY_DEFAULT_PASS ? POLICY_VIEW2 : POLICY_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the three named here inflates the footer.
        return viewType == POLICY_VIEW ?
                new PassPolicyViewHolder(new PolicyPassItemView(context)) :
                viewType == POLICY_VIEW2 ?
                        new PassPolicyViewHolder(new PolicyPassItemView(context, 1)) :
                viewType == HEADER_VIEW?
                new PassHeaderHolder(LayoutInflater.from(context).inflate(R.layout.policy_pass_header, parent, false)) :
                new PassFooterHolder(LayoutInflater.from(context).inflate(R.layout.policy_pass_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PassPolicyViewHolder) {
            final PolicyPassItemView itemView = (PolicyPassItemView) ((PassPolicyViewHolder) holder).itemView;
            if (policyItems != null && !policyItems.isEmpty()) {
                final PolicyListItem item = policyItems.get(position - 1);
                if (item != null) {
                    String discount = passPolicy == null ? null : passPolicy.getDiscount();
                    // Only the first plan row, position 1, shows the discount title container; the
                    // discount text comes from the policy as a whole.
                    itemView.setDiscount(discount,position == 1);
                    itemView.setData(item);
                }
                // The listener is set again on each bind. If item is null, a tap still highlights
                // the row, sends null to onPolicyItem and logs no price params.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unhighlights the previous row before highlighting this one, so only one
                        // row looks selected.
                        if(selectedItemView != null)
                            selectedItemView.setItemSelected(false);
                        itemView.setItemSelected(true);
                        selectedItemView = itemView;
                        selectedItem = item;

                        if(selectListener != null)
                            selectListener.onPolicyItem(selectedItem);

                        HashMap<String, String> params = new HashMap<>();
                        if (selectedItem != null) {
                            params.put("discountPrice", selectedItem.getDiscountPrice());
                            params.put("price", selectedItem.getPrice());
                            params.put("liveTime", selectedItem.getLiveTime());
                            params.put("policyId", selectedItem.getPolicyId());
                        }
                        Analytics.trackClick("PassManagement", "pricing_plan", params);
                        // This second event carries no parameters, unlike the click above.
                        Analytics.trackAppsFlyerEvent("pricing_plan", null);

                        // Student passes log an extra click on top of the plan click.
                        if (selectedItem != null && selectedItem.getCategory() == PolicyListItem.CATEGORY_STUDENT_PASS) {
                            Analytics.trackClick("PassManagement", "student_pass");
                        }
                    }
                });
            }

        } else if (holder instanceof PassFooterHolder) {
            PassFooterHolder footerHolder = (PassFooterHolder) holder;
            if (rules != null && !rules.isEmpty()) {

                footerHolder.rulesLayout.setVisibility(View.VISIBLE);
                // Clearing first stops rule rows piling up when the footer is bound again.
                footerHolder.rulesLayout.removeAllViews();
                for (String ruleText : rules) {
                    View ruleView = LayoutInflater.from(context).inflate(R.layout.pass_rules_item, null);
                    TextView ruleTv = (TextView) ruleView.findViewById(R.id.pass_rule_tv);
                    ruleTv.setText(ruleText);
                    footerHolder.rulesLayout.addView(ruleView);
                }

                // The link row is appended after the rules, so it shows only when there is at
                // least one rule.
                View ruleFooterView = createRuleFooter();
                footerHolder.rulesLayout.addView(ruleFooterView);
                ruleFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageJumper.toCommonWebview(context, StringUtils.getString3(R.string
                                .subscription_privacy), StringUtils.getString3(R.string.subscriptions_and_privacy));

                        Analytics.trackClick("PassManagement", "policy");
                    }
                });

            } else {                  //没有说明，直接置空
                footerHolder.rulesLayout.setVisibility(View.GONE);
            }

        } else if (holder instanceof PassHeaderHolder) {
            PassHeaderHolder headerHolder = (PassHeaderHolder) holder;
            HashMap<String, String> params = new HashMap<>();
            // With no passPolicy nothing in the header is changed, and only a page view with empty
            // params is logged.
            if (passPolicy != null) {
                PassInfo passInfo = passPolicy.getPassInfo();
                headerHolder.headerView.setVisibility(View.VISIBLE);
                headerHolder.passLayout.setVisibility(View.VISIBLE);
                // The free-week offer takes precedence over pass info: its text replaces the name
                // when non-empty, and the button is hidden.
                if (passPolicy.isShowFreeweek()) {
                    if (!StringUtils.isEmpty(passPolicy.getFreeweekContent())) {
                        headerHolder.nameText.setText(passPolicy.getFreeweekContent());
                    }
                    headerHolder.cancelButton.setVisibility(View.GONE);

                } else if (passInfo != null) {

                    // A pass with free-week content shows that text and logs no view parameter;
                    // only the plain pass branch below adds one.
                    if (!StringUtils.isEmpty(passInfo.getFreeweekContent())) {
                        headerHolder.nameText.setText(passInfo.getFreeweekContent());
                        if(!StringUtils.isEmpty(passInfo.getDate()))
                            headerHolder.expireText.setText(passInfo.getDate());
                        // autoType 1 shows the button and 2 hides it; any other value leaves its
                        // visibility as it was.
                        if (passInfo.getAutoType() == 1) {
                            headerHolder.cancelButton.setVisibility(View.VISIBLE);
                        } else if (passInfo.getAutoType() == 2) {
                            headerHolder.cancelButton.setVisibility(View.GONE);
                        }
                    } else {
                        headerHolder.nameText.setText(passInfo.getName());
                        headerHolder.expireText.setText(passInfo.getDate());
                        if (passInfo.getAutoType() == 1) {
                            headerHolder.cancelButton.setVisibility(View.VISIBLE);
                            // The view parameter is monthlypass for autoType 1 and pass for
                            // autoType 2.
                            params.put("view", "monthlypass");
                        } else if (passInfo.getAutoType() == 2) {
                            headerHolder.cancelButton.setVisibility(View.GONE);
                            params.put("view", "pass");
                        }
                    }
                    // isGmp 1 picks the mining_pass_header image, and any other value picks
                    // pass_header.
                    if (passInfo.getIsGmp() == 1) {
                        headerHolder.iconView.setImageResource(R.mipmap.mining_pass_header);
                    } else {
                        headerHolder.iconView.setImageResource(R.mipmap.pass_header);
                    }
                } else {
                    // With the free-week flag off and no pass info, headerView is hidden while
                    // passLayout was still set visible above.
                    headerHolder.headerView.setVisibility(View.GONE);
                }
            }

            // Logged on every header bind, so rebinding the header logs another page view.
            Analytics.trackView("PassManagement", "pageview", params);

            headerHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the tap does nothing, not even the analytics click.
                    if (selectListener != null) {
                        selectListener.onRefresh();
                        Analytics.trackClick("PassManagement", "manage");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One header and one footer surround the plans: 3 plans give 5 rows, and a null list gives
        // 1 row, the header alone.
        return policyItems == null ? 1 : policyItems.size() + 2;
    }


    /**
     * Only the highlight is removed; selectedItem and selectedItemView still point at the last
     * choice.
     */
    public void clearSelection() {
        if (selectedItemView != null)
            selectedItemView.setItemSelected(false);
    }

    /**
     * Builds the link row from the rule item layout and colours its text blue; the flag is set
     * INVISIBLE, which keeps its space in the layout.
     */
    public View createRuleFooter() {
        View header = LayoutInflater.from(context).inflate(R.layout.pass_rules_item, null);
        TextView ruleTv = (TextView) header.findViewById(R.id.pass_rule_tv);
        TextView flag = (TextView) header.findViewById(R.id.flag);
        flag.setVisibility(View.INVISIBLE);
        ruleTv.setText(StringUtils.getString3(R.string.subscriptions_and_privacy));
        ruleTv.setTextColor(ContextCompat.getColor(context, R.color.blue_3d78ff));
        return header;
    }


    /**
     * onBindViewHolder reads this holder's itemView as a PolicyPassItemView, which
     * onCreateViewHolder always supplies.
     */
    public class PassPolicyViewHolder extends RecyclerView.ViewHolder {

        public PassPolicyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up the header's child views once per holder so binding reuses them.
     */
    public class PassHeaderHolder extends RecyclerView.ViewHolder {
        View headerView;
        TextView expireText;
        TextView cancelButton;
        TextView nameText;
        LinearLayout passLayout;
        ImageView iconView;

        public PassHeaderHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.pass_header_view);
            expireText = (TextView) itemView.findViewById(R.id.pass_header_expire);
            cancelButton = (TextView) itemView.findViewById(R.id.pass_header_cancle_button);
            nameText = (TextView) itemView.findViewById(R.id.pass_header_name);
            passLayout = (LinearLayout) itemView.findViewById(R.id.id_ll_pass);
            iconView = (ImageView) itemView.findViewById(R.id.pass_header_icon);
        }
    }

    /**
     * Holds the container that the rule rows and the link row are added to on each bind.
     */
    public class PassFooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout rulesLayout;

        public PassFooterHolder(View itemView) {
            super(itemView);
            rulesLayout = (LinearLayout) itemView.findViewById(R.id.pass_rules_layout);
        }
    }
}
