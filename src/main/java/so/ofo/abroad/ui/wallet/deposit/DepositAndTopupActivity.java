/*
 * Pays the deposit together with a top-up package. The status callbacks fill the amount and the
 * tip, build the package list, or disable the button once the deposit is paid or waived. onAction
 * then checks that a package and an account are chosen before the presenter pays.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.ui.wallet.topup.TopUpAndPositAdapter;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Pays the deposit together with a top-up package chosen from the ones the deposit status offers.
 */
public class DepositAndTopupActivity extends BaseDepositActivity {
    private RecyclerView packageList;
    private TextView amountText;
    private TextView tipText;
    private TopUpAndPositAdapter adapter;

    @Override
    public int getTitleRes() {
        return R.string.deposit_and_top_up;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_deposit_and_topup;
    }

    @Override
    protected void initViews() {
        packageList = (RecyclerView) findViewById(R.id.deposit_top_up_rv);
        packageList.setLayoutManager(new LinearLayoutManager(this));
        amountText = (TextView) findViewById(R.id.deposit_amount_tv);
        tipText = (TextView) findViewById(R.id.deposit_tip_tv);
        // The button's label is set here because initViews runs after the base class has found
        // actionButton.
        actionButton.setButtonText(R.string.deposit_pay);
    }

    @Override
    protected void onAction() {
        // The adapter exists only after showTopups, so a tap before the packages arrive counts as
        // no selection.
        TopUpPackage selected = adapter == null ? null : adapter.getSelectedPackage();
        if (selected == null) {
            ToastUtils.showShortRes(R.string.top_up_choose_package);
        } else if (account == null) {
            // With no account the picker opens; the user has to tap the button again to pay.
            selectAccount();
        } else {
            // Pays with the chosen account and the selected package's id.
            presenter.pay2(account, selected.getId());
        }
    }

    @Override
    public void showUnpaidDeposit(DepositDetailBean detail) {
        // The super call keeps the base behaviour of taking the server's payment method as the
        // account.
        super.showUnpaidDeposit(detail);
        DepositDetailBean.DepositBean deposit = detail.getDeposit();
        amountText.setText(getString(R.string.deposit_amount, TextUtil.prependPrefix(deposit.getAmount(), deposit.getCurrency())));
        tipText.setText(detail.getNonRefundTip());
    }

    @Override
    public void showTopups(DepositDetailBean detail) {
        // Each call builds a new adapter, so a repeated status load clears the selection.
        adapter = new TopUpAndPositAdapter(this, detail.getDeposit().getCurrency(), detail.getTopups());
        packageList.setAdapter(adapter);
    }

    @Override
    public void showPaidDeposit(DepositDetailBean detail) {
        amountText.setText(R.string.deposit_paid);
        // Once the deposit is paid or waived, the button stays disabled for as long as this screen
        // is open.
        actionButton.setButtonEnabled(false);
    }

    @Override
    public void showWaived() {
        amountText.setText(R.string.deposit_waived);
        actionButton.setButtonEnabled(false);
    }
}
