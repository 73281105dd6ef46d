/*
 * Hosts the paged wallet detail list for one wallet type and acts as the view half of the
 * contract. onCreate reads the type and builds a WalletDetailPresenter, which registers itself
 * back through setPresenter, and onCreateView then asks it for the first page. Pull-to-refresh and
 * load-more events from the RefreshRecycleView go to the presenter, which answers by filling the
 * list or switching to the no-data layout.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.WalletDetail;
import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.refreshrv.RefreshRecycleView;

public class WalletDetailListFragment extends BaseFragment implements WalletDetailContract.DetailView, RefreshRecycleView.RefreshListener {
    private String tag = "walletDetail";
    private String walletType;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private RefreshRecycleView recyclerView;

    private WalletDetailContract.Presenter presenter;
    private WalletDetailAdapter adapter;

    /**
     * The type travels in the arguments under the key that onCreate reads, so it is available
     * again when the system recreates the fragment.
     */
    public static WalletDetailListFragment newInstance(String type) {
        WalletDetailListFragment f = new WalletDetailListFragment();
        Bundle args = new Bundle();
        args.putString("walletDetailType", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        walletType = getArguments().getString("walletDetailType");
        // The presenter is not stored here: its constructor calls setPresenter, and onCreateView
        // relies on that having run first.
        new WalletDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_detail_list, container, false);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        noDataText = (TextView) view.findViewById(R.id.no_data_tv);
        recyclerView = (RefreshRecycleView) view.findViewById(R.id.id_wallet_detail_rv);
        // Clearing the adapter makes the next showList build a new one and attach it to the
        // freshly inflated RecyclerView, rather than updating an adapter bound to an old view.
        adapter = null;
        presenter.refresh(walletType);
        initRefreshListener();
        return view;
    }

    @Override
    @Nullable
    public Activity getHostActivity() {
        // Returns null while the fragment is not attached to an activity.
        return super.getActivity();
    }

    @Override
    public void setPresenter(WalletDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initRefreshListener() {
        recyclerView.setRefreshListener(this);
    }

    @Override
    public void showList(List<WalletDetail> details) {
        recyclerView.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // The first non-empty result creates the adapter; later results, such as appended pages,
        // replace its list and redraw.
        if (adapter == null) {
            adapter = new WalletDetailAdapter(getContext(), details, walletType);
            recyclerView.setRefreshAdapter(adapter);
        } else {
            adapter.setDetails(details);
        }
    }

    @Override
    public void onRefreshRequested() {
        Logger.logInfo(tag, "onRefresh!");
        presenter.refresh(walletType);
        recyclerView.stopRefreshing();
    }

    @Override
    public void onLoadMoreRequested() {
        Logger.logInfo(tag, "onLoadMore!");
        presenter.loadMore(walletType);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showWarning(String message) {

    }

    @Override
    public void showEmpty() {
        // Hides the list and shows the no-data layout with its message; the next showList reverses
        // this.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(R.string.no_data);
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }
}
