/*
 * Shows onboarding as one flat RecyclerView list: a head row, then free-week images, passes and
 * top-up packages, each group preceded by an optional title row. setData2 builds the list and
 * picks the first pass or top-up as the initial selection; getItemViewType maps each item class to
 * a view type that buildViewHolder turns into the matching holder. Pass and top-up holders draw
 * themselves selected when their adapter position equals selectedIndex, and clicking one moves the
 * selection and rebinds the whole list. getSelectedItem gives the current choice to the screen.
 */
package so.ofo.abroad.ui.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.OnboardingHeadBean;
import so.ofo.abroad.bean.OnboardingTitleBean;
import so.ofo.abroad.bean.OneLastFWBean;
import so.ofo.abroad.bean.OneLastTitleBean;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.ui.base.BaseRecyclerAdapter;
import so.ofo.abroad.ui.wallet.pass.PolicyPassItemView;
import so.ofo.abroad.ui.wallet.topup.widget.TopUpItemView;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.ViewUtils;

public class OnboardingAdapter extends BaseRecyclerAdapter {
    /**
     * Position of the chosen pass or top-up in items; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Context from the constructor, used for image loading and navigation from the free-week rows.
     */
    private Context context2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return buildViewHolder(parent,viewType);
    }

    public OnboardingAdapter(Context context) {
        super(context);
        context2 = context;
    }

    /**
     * Blocked so items can only be filled through setData2, which adds the head and title rows and
     * resets the selection.
     */
    @Override
    public void updateItems(List items, boolean append) {
        throw new UnsupportedOperationException("use #setData(List<Object> pass, List<Object> topup) instead");
    }

    /**
     * Replaces items with the head, then free weeks, passes and top-ups in that order; a null or
     * empty group is left out along with its title. E.g. one free week and two passes give
     * head(0), title(1), free week(2), title(3), pass(4), pass(5), and the selection starts at 4.
     */
    public void setData2(OneLastTitleBean titleBeans, List<OneLastFWBean> freeWeeks, List<PolicyListItem> items, List<TopUpPackage> topUps) {
        this.items = new ArrayList<>();
        this.items.add(new OnboardingHeadBean());

        if (freeWeeks != null && !freeWeeks.isEmpty()) {
            addFreeWeekTitle(titleBeans);
            this.items.addAll(freeWeeks);
        }

        if (items != null && !items.isEmpty()) {
            addPolicyTitle(titleBeans);
            this.items.addAll(items);
        }

        if (topUps != null && !topUps.isEmpty()) {
            addTopUpTitle(titleBeans);
            this.items.addAll(topUps);
        }

        selectedIndex = findSelectedIndex();
        notifyDataSetChanged();
    }

    /**
     * Adds the free-week title row only when titleBeans and its free-week entry exist; a missing
     * title becomes an empty string, while the description is passed on as returned.
     */
    private void addFreeWeekTitle(OneLastTitleBean titleBeans){
        if(titleBeans != null){
            OnboardingTitleBean freeWeekBean;
            freeWeekBean = titleBeans.getFreeweek();
            if(freeWeekBean != null){
                String title = StringUtils.isEmpty(freeWeekBean.getTitle()) ? "" : freeWeekBean.getTitle();
                String des = freeWeekBean != null ? freeWeekBean.getDes() : "";
                items.add(new OnboardingTitleBean(title, des));
            }
        }
    }

    /**
     * Like the free-week title, but both title and description fall back to an empty string.
     */
    private void addPolicyTitle(OneLastTitleBean titleBeans){
        if(titleBeans != null){
            OnboardingTitleBean policyBean;
            policyBean = titleBeans.getPolicyList();
            if(policyBean != null){
                String policyTitle = !StringUtils.isEmpty(policyBean.getTitle()) ? policyBean.getTitle() : "";
                String policyDes = !StringUtils.isEmpty(policyBean.getDes()) ? policyBean.getDes() : "";
                items.add(new OnboardingTitleBean(policyTitle, policyDes));
            }
        }
    }

    /**
     * Top-up title row, built the same way from the topups entry.
     */
    private void addTopUpTitle(OneLastTitleBean titleBeans){
        if(titleBeans != null){
            OnboardingTitleBean topUpBean;
            topUpBean = titleBeans.getTopups();
            if(topUpBean != null){
                String topUpTitle = !StringUtils.isEmpty(topUpBean.getTitle()) ? topUpBean.getTitle() : "";
                String topUpDes = !StringUtils.isEmpty(topUpBean.getDes()) ? topUpBean.getDes() : "";
                items.add(new OnboardingTitleBean(topUpTitle, topUpDes));
            }
        }
    }

    /**
     * Returns the index of the first pass or top-up, skipping head, title and free-week rows, or
     * -1 when the list has neither.
     */
    private int findSelectedIndex() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof PolicyListItem || items.get(i) instanceof TopUpPackage) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * A click on the row already selected does nothing; otherwise every row is redrawn so the old
     * one loses its highlight.
     */
    private void setSelectedPosition(int position) {
        if (selectedIndex != position) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null while nothing is selectable or the index falls outside the current list.
     */
    public Object getSelectedItem() {
        if (items != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            return items.get(selectedIndex);
        }
        return null;
    }

    /**
     * Types: 0 head, 1 title, 2 pass, 3 top-up, 4 free week. Any other item falls back to 3, whose
     * holder binds nothing for an item that is not a TopUpPackage.
     */
    @Override
    public int getItemViewType(int position) {
        Object target = getItem(position);
        if (target instanceof OnboardingHeadBean) {
            return 0;
        } else if (target instanceof OnboardingTitleBean) {
            return 1;
        } else if (target instanceof PolicyListItem) {
            return 2;
        } else if (target instanceof TopUpPackage) {
            return 3;
        } else if (target instanceof OneLastFWBean) {
            return 4;
        }
        return 3;
    }

    /**
     * Inflates the layout for the view type without a parent; a type outside 0 to 4 returns null,
     * and getItemViewType never produces one.
     */
    public BaseRecyclerAdapter.BaseViewHolder<Object> buildViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerAdapter.BaseViewHolder h = null;
        switch (viewType) {
            case 0:
                h = new HeadViewHolder(inflater.inflate(R.layout.item_onboarding_head, null));
                break;
            case 1:
                h = new TitleViewHolder(inflater.inflate(R.layout.item_onboarding_title, null));
                break;
            case 2:
                h = new PassViewHolder(inflater.inflate(R.layout.item_onboarding_pass, null));
                break;
            case 3:
                h = new TopUpViewHolder(inflater.inflate(R.layout.item_onboarding_topup, null));
                break;
            case 4:
                h = new FreeWeekViewHolder(inflater.inflate(R.layout.item_onboarding_freeweek, null));
                break;
        }
        return h;
    }






    class HeadViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {
        HeadViewHolder(View v) {
            super(v);
        }
    }

    class TitleViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {
        final TextView titleView;
        private final TextView desView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.onboarding_title);
            desView = (TextView) itemView.findViewById(R.id.onboarding_des);
        }

        @Override
        public void setData3(Object target) {
            super.setData3(target);
            OnboardingTitleBean data = (OnboardingTitleBean) target;
            // A null or empty title or description is hidden rather than left as blank space.
            titleView.setText(data.getTitle() == null ? "" : data.getTitle());
            titleView.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
            desView.setText(data.getDes() == null ? "" : data.getDes());
            desView.setVisibility(TextUtils.isEmpty(data.getDes()) ? View.GONE : View.VISIBLE);
        }
    }

    @NBSInstrumented
    class PassViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {
        final PolicyPassItemView passView;
        private PolicyListItem policy;

        PassViewHolder(View itemView) {
            super(itemView);
            passView = (PolicyPassItemView) itemView.findViewById(R.id.onboarding_pass);
            ViewUtils.register(this, passView);
        }

        @Override
        public void setData3(Object target) {
            super.setData3(target);
            // Keeps the bound policy for the click analytics and highlights the row when its
            // position is the selected one.
            if (target != null && target instanceof PolicyListItem) {
                policy = (PolicyListItem) target;
                if (policy != null) {
                    passView.setData(policy);
                    passView.setItemSelected(getAdapterPosition() == selectedIndex);
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Between the instrumentation hooks, only clicks on passView change the selection and
            // log either a group-pass or a single-pass choice, by the policy's category.
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (v == passView) {
                setSelectedPosition(getAdapterPosition());
                if(PolicyListItem.CATEGORY_GROUP_PASS == policy.getCategory()){
                    Analytics.trackClick("Onboarding", "choose_group_pass");
                }else{
                    Analytics.trackClick("Onboarding", "choose_pass");
                }
            }
            super.onClick(v);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @NBSInstrumented
    class TopUpViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {
        final TopUpItemView topUpView;
        private TopUpPackage topUp;

        TopUpViewHolder(View itemView) {
            super(itemView);
            topUpView = (TopUpItemView) itemView.findViewById(R.id.onboarding_topup);
            ViewUtils.register(this, topUpView);
        }

        @Override
        public void setData3(Object target) {
            super.setData3(target);
            // Binds the package with its own currency and highlights it when it is the selected
            // row.
            if (target != null && target instanceof TopUpPackage) {
                topUp = (TopUpPackage) target;
                if (topUp != null) {
                    topUpView.bindData(topUp.getCurrency(), topUp);
                    topUpView.setItemSelected(getAdapterPosition() == selectedIndex);
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Selects this row and logs the package price as the amount parameter.
            if (topUpView == v) {
                OnboardingAdapter.this.setSelectedPosition(getAdapterPosition());
                if (topUp != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("amount", topUp.getPrice());
                    Analytics.trackClick("Onboarding", "choose_top_up", param);
                }
            }
            super.onClick(v);
            NBSEventTraceEngine.onClickEventExit();
        }
    }







    @NBSInstrumented
    class FreeWeekViewHolder extends BaseRecyclerAdapter.BaseViewHolder<Object> {
        final ImageView image;
        private OneLastFWBean freeWeek;

        FreeWeekViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.onboarding_img);
            ViewUtils.register(this, image);
        }

        @Override
        public void setData3(Object target) {
            super.setData3(target);
            // Loads the free-week image with Picasso, showing the bundled free-week picture while
            // loading and on failure.
            if (target != null && target instanceof OneLastFWBean) {
                freeWeek = (OneLastFWBean) target;
                if (freeWeek != null) {
                    Picasso.with(context2)
                            .load(TextUtil.defaultToHttp(freeWeek.getImg()))
                            .placeholder(R.mipmap.onboarding_freeweek)
                            .error(R.mipmap.onboarding_freeweek)
                            .into(image);
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (image == v) {
                Analytics.trackClick("Onboarding", "freeweek");
                // Only a non-empty URL starting with the checked scheme prefix goes to Router; a
                // missing bean, an empty URL or any other URL opens the free-week page with source
                // "PurchasePass". Free-week clicks never change the selection.
                if (null != freeWeek && !TextUtils.isEmpty(freeWeek.getUrl()) && freeWeek.getUrl().startsWith("ofoapphelloworld://")) {
                    Router.getInstance().navigate(context2,freeWeek.getUrl());
                }else{
                    PageJumper.toFreeWeek(context2, "PurchasePass");
                }
            }
            super.onClick(v);
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
