/*
 * Lists top-up packages as TopUpItemView rows and tracks a single selected package. The first
 * bound row whose package is marked default becomes selected, and a tap moves the selection to the
 * tapped row. getSelectedPackage exposes the current choice to the caller.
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
import so.ofo.abroad.ui.wallet.topup.widget.TopUpItemView;

public class TopUpAdapter extends RecyclerView.Adapter {
    private Context context;
    private String currency;
    private TopUpItemView selectedView;
    private TopUpPackage selectedPackage;
    private List<TopUpPackage> packages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TopUpViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TopUpAdapter(Context context, String currency,List<TopUpPackage> packages) {
        this.context = context;
        this.currency = currency;
        this.packages = packages;
    }

    public void setPackages(List<TopUpPackage> packages) {
        // The RecyclerView is not notified here, so a caller that swaps the list must request the
        // redraw itself.
        this.packages = packages;
    }

    public TopUpViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TopUpViewHolder(new TopUpItemView(context));
    }

    public void bindHolder(final TopUpViewHolder holder, final int position) {
        TopUpPackage topUpPackage = packages.get(position);
        ((TopUpItemView) holder.itemView).bindData(currency, topUpPackage);
        // Default selection happens only while nothing is selected. Example: for packages with
        // isDefault 0, 1, 1 bound in order, the second becomes selected and the third is only
        // displayed.
        if (selectedView == null && topUpPackage.getIsDefault() == 1) {
            selectedView = (TopUpItemView) holder.itemView;
            selectedView.setItemSelected(true);
            selectedPackage = packages.get(position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the tap to the two tracking agents; the enter call here and the exit
                // call at the end bracket the handler's work.
                VdsAgent.onClick(this, view);
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The previous row is cleared first so that at most one view shows the selected
                // state.
                if (selectedView != null) {
                    selectedView.setItemSelected(false);
                }
                selectedView = (TopUpItemView) view;
                selectedView.setItemSelected(true);
                selectedPackage = packages.get(position);

                Analytics.trackClick("TopUp", "plan");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    public TopUpPackage getSelectedPackage() {
        // Null until a default package has been bound or a row tapped.
        return selectedPackage;
    }

    public class TopUpViewHolder extends RecyclerView.ViewHolder {
        public TopUpViewHolder(View itemView) {
            super(itemView);
        }
    }

}
