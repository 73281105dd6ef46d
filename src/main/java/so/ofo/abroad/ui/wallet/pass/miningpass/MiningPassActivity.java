/*
 * Screen for buying or upgrading this pass. MiningPassPresenter loads the detail in onCreate, and
 * showMiningPassDetail fills the texts and default payment method and rebuilds the plan rows.
 * Tapping a row keeps a single selection, and tapping the payment view opens a selector that
 * replaces account. The pay button sends the account and the selected plan's GmpId, and the
 * presenter drives the loading and success callbacks. The presenter is destroyed in onDestroy.
 */
package so.ofo.abroad.ui.wallet.pass.miningpass;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.MiningPassDetailBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.wallet.PaymentSelectedView;
import so.ofo.abroad.ui.wallet.pass.PolicyPassItemView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * The green pass: pick one of its plans and a payment method, then buy or upgrade.
 */
public class MiningPassActivity extends BaseCommonTitleActivity implements MiningPassView {
    private TextView passText;
    private TextView priceText;
    private LinearLayout planLayout;
    private PaymentSelectedView paymentView;
    private ButtonLoadingView payButton;
    /**
     * Highlighted row, set together with selectedItem in addPlan and cleared together with it on
     * reload.
     */
    private PolicyPassItemView selectedView;
    private PolicyListItem selectedItem;
    /**
     * Starts as the detail's payment method and is replaced by any choice made in the selector.
     */
    private PaymentAccount account;
    private MiningPassPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.mining_pass_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mining_pass);
        passText = (TextView) findViewById(R.id.mining_pass_tv);
        priceText = (TextView) findViewById(R.id.mining_price_tv);
        planLayout = (LinearLayout) findViewById(R.id.mining_plan_layout);
        paymentView = (PaymentSelectedView) findViewById(R.id.mining_payment_view);
        payButton = (ButtonLoadingView) findViewById(R.id.mining_pay_btn);
        payButton.setButtonText(R.string.pass_purchase_button);
        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector gets the current account id, or "" when none is set.
                DialogUtils.showPaymentSelectDialog(MiningPassActivity.this, account == null ? "" : account.getId(),
                        new PaymentAccountClickListener() {
                            @Override
                            public void onSelect(PaymentAccount selected) {
                                account = selected;
                                paymentView.setData(selected);
                            }
                        });
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a plan must be chosen first, then a payment method.
                if (selectedItem == null) {
                    ToastUtils.showShortRes(R.string.pass_choose_plan);
                } else if (account == null) {
                    ToastUtils.showShortRes(R.string.select_payment_option);
                } else {
                    // Only the plan's GmpId is sent with the account.
                    presenter.pay(account, selectedItem.getGmpId());
                }
            }
        });
        presenter = new MiningPassPresenter(this);
        presenter.getMiningPass();
    }

    private void addPlan(final PolicyListItem item) {
        final PolicyPassItemView itemView = new PolicyPassItemView(this);
        itemView.setData(item);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the previous row first keeps at most one row highlighted. For example,
                // tapping A then B leaves only B selected.
                if (selectedView != null) {
                    selectedView.setItemSelected(false);
                }
                itemView.setItemSelected(true);
                selectedView = itemView;
                selectedItem = item;
            }
        });
        planLayout.addView(itemView);
    }

    @Override
    public void showMiningPassDetail(MiningPassDetailBean dataBean) {
        passText.setText(dataBean.getPassDes());
        priceText.setText(dataBean.getPriceDes());
        // The upgrade label replaces the default purchase label only when it is non-empty.
        if (!TextUtils.isEmpty(dataBean.getUpgBtnDes())) {
            payButton.setButtonText(dataBean.getUpgBtnDes());
        }
        // Each load resets the payment method to the server's default, dropping any earlier choice
        // from the selector.
        account = dataBean.getPaymentMethod();
        paymentView.setData(account);
        // Rows are rebuilt from scratch, and the selection is cleared because the old views are
        // gone.
        planLayout.removeAllViews();
        selectedView = null;
        selectedItem = null;
        // A null plan list leaves the layout empty.
        if (dataBean.getPolicyList() != null) {
            for (PolicyListItem item : dataBean.getPolicyList()) {
                addPlan(item);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        DialogHelper.showErrorDialog(this, msg, null);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void showCancelMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showError(String msg) {
        DialogHelper.showErrorDialog(this, msg, null);
    }

    @Override
    public void showLoading() {
        // The spinner sits on the pay button, which is disabled so repeated taps can't send a
        // second payment while one is running.
        payButton.showLoading();
        payButton.setButtonEnabled(false);
    }

    @Override
    public void hideLoading() {
        payButton.showText();
        // The button is re-enabled without checks; its click handler re-checks plan and account.
        payButton.setButtonEnabled(true);
    }

    @Override
    public void onPaySuccess() {
        DialogHelper.showSuccessDialog(this, getString(R.string.pass_bought), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the success dialog also closes this screen.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed before the activity's own teardown.
        presenter.destroy();
        super.onDestroy();
    }
}
