/*
 * Payment account picker for paying for a ride, serving as the view that PayListPresenter drives.
 * The constructor inflates the layout and installs an empty adapter. show creates a new presenter,
 * which loads the accounts and listens for newly added payment methods; dismiss tears the
 * presenter down. The presenter updates this view through the PayListView callbacks. Item clicks
 * and the presenter's default pick set selectedPayment. The bottom button either pays with that
 * account or, after a failed load, reloads the list, as chosen by payState.
 */
package so.ofo.abroad.ui.userbike.usebikepaylist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountSelectAdapter;
import so.ofo.abroad.ui.userbike.home.BikeHomePresenter;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * 支付费用列表
 */
public class BikePayList extends LinearLayout implements View.OnClickListener, PayListView {

    private TextView titleView;
    private ListView paymentListView;
    private ProgressBar loadingView;
    private View addAccountLayout;
    private ButtonLoadingView bottomButton;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private PaymentAccountSelectAdapter adapter;
    private Activity activity;
    private int pageId;
    private PayListPresenter presenter;
    private UseBikeBean bikeBean;
    /**
     * Account the pay button charges. It stays null until the user taps an enabled row or the
     * presenter picks a default account.
     */
    private PaymentAccount selectedPayment;
    /**
     * Bottom-button mode: 101 pays with the selected account, and 102 means the list failed to
     * load, so a press reloads it. show, getPayListFail and onClick set it.
     */
    private int payState;
    /**
     * Receives forwardPayment messages. When it is null, those messages are dropped.
     */
    private BikeHomePresenter homeCallback;

    public BikePayList(Context context, BikeHomePresenter homeCallback) {
        super(context);
        this.homeCallback = homeCallback;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.usebike_pay_list, this);
        titleView = (TextView) findViewById(R.id.id_account_sel_title_tv);
        titleView.setText(R.string.select_payment_option);
        paymentListView = (ListView) findViewById(R.id.id_account_sel_lv);
        loadingView = (ProgressBar) findViewById(R.id.id_account_sel_loading);
        addAccountLayout = findViewById(R.id.id_account_add_layout);
        addAccountLayout.setOnClickListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        bottomButton = (ButtonLoadingView) findViewById(R.id.id_paylist_bottom_btn);
        bottomButton.setOnClickListener(this);

        // Called with two nulls while the view is built, so the home presenter gets
        // showMessage(null, null) before any account loads.
        forwardPayment(null, null);

        showList();
        // With no list yet, the list is sized to one row.
        adjustListHeight(context, paymentListView, null);
        // The adapter starts empty, and showPayAccounts fills it once a load succeeds.
        adapter = new PaymentAccountSelectAdapter(context, new ArrayList<>(), "");
        paymentListView.setAdapter(adapter);
        paymentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a disabled row moves neither the highlight nor the selected payment.
                if (adapter.isAccountDisabled(position)) {
                    return;
                }
                adapter.setSelectedPosition(position);
                setSelPayment(adapter.getAccount(position));

            }
        });
    }

    @Override
    public void show(Activity activity, UseBikeBean useBikeBean, int pageId) {
        this.activity = activity;
        this.pageId = pageId;
        bikeBean = useBikeBean;
        presenter = new PayListPresenter(activity, this);
        payState = 101;
        presenter.loadPayAccounts(useBikeBean, false);
        presenter.registerReceiver();
    }

    public int getPageId() {
        return pageId;
    }

    @Override
    public void dismiss() {
        if (null != presenter) {
            presenter.unregisterReceiver();
            presenter.release();
            presenter = null;
        }
    }

    /**
     * 调整列表高度
     */
    private void adjustListHeight(Context context, ListView listView, List<PaymentAccount> list) {
        // Up to three accounts are shown at full height, and more are capped at three and a half
        // rows. With a 60 px row, two accounts give 120 px and five give 180 + 30 = 210 px. A null
        // or empty list keeps 60 px. The list's parent must be a RelativeLayout, since the params
        // are cast.
        int itemHeight = ScreenUtils.getDimensionPx(context, R.dimen.spacing_15x);
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        if (list != null && list.size() > 0) {
            if (list.size() <= 3) {
                itemHeight = itemHeight * list.size();
            } else {
                itemHeight = (int) ((itemHeight * 3) + itemHeight * 0.5);
            }
        }
        listParams.height = itemHeight;
        listView.setLayoutParams(listParams);
    }

    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(R.string.reload_pay_list);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noDataLayout.getLayoutParams();
        // The placeholder gets a fixed height of 219 dp, converted with the activity, so show must
        // have run first.
        layoutParams.height = ScreenUtils.dpToPx(activity, 219);
        noDataLayout.setLayoutParams(layoutParams);
        paymentListView.setVisibility(View.GONE);
    }

    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        paymentListView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }

    @Override
    public void startButtonLoading() {
        if (bottomButton != null) {
            bottomButton.showLoading();
        }
    }

    @Override
    public void stopButtonLoading() {
        if (bottomButton != null) {
            bottomButton.showText();
        }
    }

    public void forwardPayment(String state, String msg) {
        if (homeCallback != null) {
            homeCallback.showMessage(state, msg);
        }
    }

    @Override
    public void showPayAccounts(List<PaymentAccount> list) {
        showList();
        // A successful load resets the button text to pay, replacing the refresh label set by
        // getPayListFail.
        bottomButton.setButtonText(R.string.pay);
        adapter.setAccounts(list);
        adjustListHeight(activity, paymentListView, list);
        paymentListView.postInvalidate();
        // Only a list of exactly one disabled account disables the button here. Any other list
        // keeps the enabled state the presenter just set.
        if (isSingleDisabledAccount(list)) {
            bottomButton.setButtonEnabled(false);
        }
    }

    @Override
    public void getPayListFail() {
        // Shows the placeholder and turns the bottom button into a refresh button, so the next
        // press reloads instead of paying.
        showNoData();
        bottomButton.setButtonText(R.string.refresh);
        payState = 102;
    }

    @Override
    public void disablePayButton() {
        if (bottomButton != null) {
            bottomButton.setButtonEnabled(false);
        }
    }

    @Override
    public void enablePayButton() {
        if (bottomButton != null) {
            bottomButton.setButtonEnabled(true);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void resetButton() {
        if (bottomButton != null) {
            bottomButton.showResult();
        }
    }

    @Override
    public void showPaymentFailure(String message) {
        ToastUtils.showLong(message);
    }

    @Override
    public void showPaymentCanceled(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void setSelPayment(PaymentAccount account) {
        selectedPayment = account;
    }

    @Override
    public void reloadPayList() {
        // Called from the add-payment broadcast. It reloads without the button spinner and leaves
        // payState alone.
        presenter.loadPayAccounts(bikeBean, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_account_add_layout) {
            PageJumper.toAddCreditCard(getActivity(), "Riding", "");
            Analytics.trackClick("Riding", "bindingcard");
        } else if (v.getId() == R.id.id_paylist_bottom_btn) {
            // After a failed load, a press restores the list, reloads with the button spinner and
            // goes back to pay mode at once, before the result arrives. Another failure sets 102
            // again.
            if (payState == 102) {
                showList();
                presenter.loadPayAccounts(bikeBean, true);
                payState = 101;
            } else {
                // With nothing selected, empty strings are sent as both the account id and the org
                // id.
                presenter.selectPayment(null != selectedPayment ? selectedPayment.getId() : "", selectedPayment != null ? selectedPayment.getOrgId() : "");
                Analytics.trackClick("Riding", "confirm_and_pay");
            }

        }
    }


    /**
     * The same one-disabled-account test the presenter applies, used here so showPayAccounts
     * leaves the button disabled.
     */
    private boolean isSingleDisabledAccount(List<PaymentAccount> list) {
        return (list != null && list.size() == 1 && list.get(0).isDisable());
    }
}
