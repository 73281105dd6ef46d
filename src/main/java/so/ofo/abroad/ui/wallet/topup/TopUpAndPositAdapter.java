/*
 * Lists top-up packages as TopUpAndDepositItemView rows with one selected package at a time. The
 * row at position 0 becomes selected when it is first bound, whatever the packages' flags. A tap
 * moves the selection and notifies an optional OnPlanSelectedListener, and getSelectedPackage
 * returns the current choice.
 */
package so.ofo.abroad.ui.wallet.topup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.ui.wallet.topup.widget.TopUpAndDepositItemView;

public class TopUpAndPositAdapter extends RecyclerView.Adapter {
    private Context context;
    private String currency;
    private List<TopUpPackage> packages;
    private TopUpPackage selectedPackage;
    private TopUpAndDepositItemView selectedView;

    /**
     * Receives the package a user taps; it is not called for the automatic selection of the first
     * row.
     */
    public interface OnPlanSelectedListener {
        void onPlanSelected(TopUpPackage plan);
    }

    public void setOnPlanSelectedListener(OnPlanSelectedListener listener) {
        this.planListener = listener;
    }

    private OnPlanSelectedListener planListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopUpViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopUpAndPositAdapter(Context context, String currency,List<TopUpPackage> packages) {
        this.context = context;
        this.currency = currency;
        this.packages = packages;
    }

    /**
     * Replaces the list without notifying the RecyclerView; callers must request the redraw.
     */
    public void setPackages(List<TopUpPackage> packages) {
        this.packages = packages;
    }

    public TopUpViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TopUpViewHolder(new TopUpAndDepositItemView(context));
    }

    public void bindHolder(final TopUpViewHolder holder, final int position) {
        // With a null or empty list, the holder is left unbound and gets no click listener.
        if(packages != null && packages.size() > 0) {
            TopUpPackage topUpPackage = packages.get(position);
            ((TopUpAndDepositItemView) holder.itemView).bindData(currency, topUpPackage);
            // Position 0 is selected only while no view is selected yet, so binding it again after
            // a tap doesn't take the selection back.
            if (selectedView == null && position == 0) {
                selectedView = (TopUpAndDepositItemView) holder.itemView;
                selectedView.setItemSelected(true);
                selectedPackage = packages.get(0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (selectedView != null) {
                        selectedView.setItemSelected(false);
                    }
                    selectedView = (TopUpAndDepositItemView) view;
                    selectedView.setItemSelected(true);
                    // The package comes from the position captured when this row was bound, read
                    // from the list that is current at tap time.
                    selectedPackage = packages.get(position);
                    // The listener fires after the selection state is updated, so
                    // getSelectedPackage already returns the same plan.
                    if (planListener != null) {
                        planListener.onPlanSelected(selectedPackage);
                    }
                    Analytics.trackClick("TopUp", "plan");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return packages == null ? 0 : packages.size();
    }

    public TopUpPackage getSelectedPackage() {
        return selectedPackage;
    }

    public class TopUpViewHolder extends RecyclerView.ViewHolder {
        public TopUpViewHolder(View itemView) {
            super(itemView);
        }
    }

}
