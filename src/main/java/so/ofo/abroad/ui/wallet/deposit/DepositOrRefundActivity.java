/*
 * Shows the deposit's status and acts on it. The status callbacks set the flags paid and
 * hasTopups, and onAction reads them to offer a refund, open the deposit and top-up page, open the
 * account picker or pay the deposit alone. Moving the deposit to the balance uses a separate
 * DepositPresenter, with this activity as its DepositView, and each paying, refunding or transfer
 * result reloads the status through the main presenter. The amount starts from the WALLET extra
 * and the status replaces it.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.ToastUtils;

/**
 * The deposit: pay it when unpaid (with a top-up package when the server offers some), or have it
 * refunded or moved to the balance once paid. The wallet passed under WALLET fills the amount
 * until the status arrives.
 */
public class DepositOrRefundActivity extends BaseDepositActivity implements DepositView {
    /**
     * Passed to the waive and deposit and top-up pages as the name of the page they came from.
     */
    private static final String PAGE = "MyDeposit";
    private TextView statusText;
    private TextView amountText;
    private View waiveButton;
    private View transferLayout;
    private TextView transferText;
    private boolean paid;
    private boolean hasTopups;
    /**
     * False until the first onResume, so the status load in onCreate is not repeated straight
     * away.
     */
    private boolean shown;

    @Override
    public int getTitleRes() {
        return R.string.wallet_deposit;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_deposit_or_refund;
    }

    @Override
    protected void initViews() {
        statusText = (TextView) findViewById(R.id.deposit_status_tv);
        amountText = (TextView) findViewById(R.id.deposit_amount_tv);
        waiveButton = findViewById(R.id.deposit_waive_btn);
        transferLayout = findViewById(R.id.deposit_transfer_layout);
        transferText = (TextView) findViewById(R.id.deposit_transfer_tv);
        waiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumper.toWaiveDeposit(DepositOrRefundActivity.this, PAGE);
            }
        });
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer runs on a new DepositPresenter with this activity as its
                // DepositView, so its answers come through showTransferResult, showMessage and the
                // no-argument loading methods, not through the base presenter.
                new DepositPresenter(DepositOrRefundActivity.this).depositToBalance();
            }
        });
        Wallet wallet = getIntent().getParcelableExtra("WALLET");
        if (wallet != null) {
            // A prefill only; showDetail overwrites it with the amount from the status.
            amountText.setText(TextUtil.prependPrefix(wallet.getDepositAmount(), wallet.getDepositCurrency()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from paying or waiving it: the status as it stands now (onCreate loads it the first time)
        if (shown) {
            presenter.loadStatus();
        }
        shown = true;
    }

    @Override
    protected void onAction() {
        // The order of checks matters: a paid deposit is always offered a refund, after a
        // confirmation dialog, even when packages exist.
        if (paid) {
            DialogHelper.showTwoButtonDialogIconless(this, R.string.deposit_refund, getString(R.string.deposit_refund_confirm),
                    R.string.cancel, null, R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.requestRefund();
                        }
                    });
        } else if (hasTopups) {
            // When packages are offered, paying moves to the combined screen, whose onResume
            // return here reloads the status.
            PageJumper.toDepositAndTopup(this, PAGE);
        } else if (account == null) {
            selectAccount();
        } else {
            // Pays with an empty package id, whereas DepositAndTopupActivity passes the chosen
            // package's id.
            presenter.pay2(account, "");
        }
    }

    private void showDetail(DepositDetailBean detail, int status, int action) {
        statusText.setText(status);
        DepositDetailBean.DepositBean deposit = detail.getDeposit();
        amountText.setText(TextUtil.prependPrefix(deposit.getAmount(), deposit.getCurrency()));
        // The button is made visible again because showWaived hides it, and a later status can be
        // unpaid or paid.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setButtonText(action);
    }

    @Override
    public void showUnpaidDeposit(DepositDetailBean detail) {
        super.showUnpaidDeposit(detail);
        paid = false;
        showDetail(detail, R.string.deposit_unpaid, R.string.deposit_pay);
        transferLayout.setVisibility(View.GONE);
        DepositDetailBean.FreeDeposit free = detail.getFreeDeposit();
        // The waive button shows only when the server sends freeDeposit with isShow equal to 1.
        waiveButton.setVisibility(free != null && free.getIsShow() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showPaidDeposit(DepositDetailBean detail) {
        paid = true;
        showDetail(detail, R.string.deposit_paid, R.string.deposit_refund);
        waiveButton.setVisibility(View.GONE);
        DepositDetailBean.DepositBalance balance = detail.getDepositBalance();
        // The transfer row shows only when the server sends depositBalance, as its title and
        // description on two lines.
        transferLayout.setVisibility(balance == null ? View.GONE : View.VISIBLE);
        if (balance != null) {
            transferText.setText(balance.getTitle() + "\n" + balance.getDes());
        }
    }

    @Override
    public void showTopups(DepositDetailBean detail) {
        hasTopups = true;
    }

    @Override
    public void showNoTopups() {
        hasTopups = false;
    }

    @Override
    public void showWaived() {
        statusText.setText(R.string.deposit_waived);
        actionButton.setVisibility(View.GONE);
        waiveButton.setVisibility(View.GONE);
    }

    @Override
    public void showPaymentSuccess() {
        // Unlike the base class, success does not close the screen: it shows a toast and reloads
        // the status, so the paid layout appears.
        ToastUtils.showShortRes(R.string.deposit_paid);
        presenter.loadStatus();
    }

    @Override
    public void showRefundTips(String title) {
        // The refund result shows in a success dialog, and the status reloads so the screen shows
        // the deposit's new state.
        DialogHelper.showSuccessDialog(this, title, null);
        presenter.loadStatus();
    }

    @Override
    public void showDeposit(DepositDetailBean.DepositBean depositBean) {
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showTransferResult(Bean bean) {
        ToastUtils.showShort(bean.getMsg());
        // After the transfer the main presenter reloads the status, so the transfer row and the
        // amount show the deposit's new state.
        presenter.loadStatus();
    }

    @Override
    public void showMessage(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }
}
