/*
 * Wallet screen that shows the Wallet delivered by WalletPresenter and sends each tapped row to
 * its own page. onCreate binds the views and registers this activity as the one click listener for
 * all eight tappable ids. onResume asks the presenter to reload, and showWallet stores the result
 * in the wallet field. onClick later reads that field to pass deposit, pass and history details on
 * to the target pages, and most jumps also carry PAGE as their origin.
 */
package so.ofo.abroad.ui.wallet.mywallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.OfoPass;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.TextUtil;

/**
 * The wallet: balance, deposit, pass, payment methods, coupons, credit and the free week offer,
 * each leading to its own screen. Reloaded whenever the screen comes back.
 */
public class MyWalletActivity extends BaseCommonTitleActivity implements WalletContract.WalletView, View.OnClickListener {
    /**
     * Origin tag handed to the PageJumper targets.
     */
    private static final String PAGE = "MyWallet";
    private TextView balanceText;
    private TextView depositText;
    private TextView passText;
    private TextView creditText;
    private TextView freeWeekText;
    private View depositRow;
    private View passRow;
    private View freeWeekRow;
    private WalletPresenter presenter;
    /**
     * Set by the presenter through setCallback. It can still be null when a row is tapped, so its
     * use is guarded.
     */
    private WalletContract.WalletCallback callback;
    /**
     * Latest wallet from the presenter. It is null until the first load returns, or if that load
     * delivered null, and onClick copes with both cases.
     */
    private Wallet wallet;

    @Override
    public int getTitleRes() {
        return R.string.wallet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        balanceText = (TextView) findViewById(R.id.wallet_balance_tv);
        depositText = (TextView) findViewById(R.id.wallet_deposit_tv);
        passText = (TextView) findViewById(R.id.wallet_pass_tv);
        creditText = (TextView) findViewById(R.id.wallet_credit_tv);
        freeWeekText = (TextView) findViewById(R.id.wallet_freeweek_tv);
        depositRow = findViewById(R.id.wallet_deposit_layout);
        passRow = findViewById(R.id.wallet_pass_layout);
        freeWeekRow = findViewById(R.id.wallet_freeweek_layout);
        // All eight ids share this activity as listener, and onClick tells them apart by id. Each
        // id must exist in the layout, or findViewById returns null and setOnClickListener throws.
        int[] clickable = {R.id.wallet_top_up_btn, R.id.wallet_deposit_layout, R.id.wallet_pass_layout,
                R.id.wallet_payment_layout, R.id.wallet_coupon_layout, R.id.wallet_detail_layout,
                R.id.wallet_freeweek_layout, R.id.wallet_credit_layout};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        presenter = new WalletPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the figures after returning from top-up, deposit or
        // pass pages.
        presenter.loadWallet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_top_up_btn:
                PageJumper.toWalletTopUp(this, PAGE);
                break;
            case R.id.wallet_deposit_layout:
                // The wallet is passed as it stands, which is null if the load hasn't returned
                // yet.
                PageJumper.toDepositOrRefund(this, wallet, PAGE);
                break;
            case R.id.wallet_pass_layout:
                // Before the wallet loads, or when there is no pass, passId is "" and the tap
                // falls through to the purchase page.
                OfoPass pass = wallet == null ? null : wallet.getPass();
                String passId = pass == null ? "" : pass.getPassId();
                if (pass != null && callback != null) {
                    callback.onError(passId);
                }
                // Only a pass whose group-manage value is 1 opens group management. Any other
                // value, or no pass at all, opens the purchase page.
                if (pass != null && pass.getGroupManage() == 1) {
                    PageJumper.toGroupPass(this, PAGE, passId);
                } else {
                    PageJumper.toPurchasePass(this, passId, false);
                }
                break;
            case R.id.wallet_payment_layout:
                PageJumper.toPayment(this, PAGE);
                break;
            case R.id.wallet_coupon_layout:
                PageJumper.toCouponList(this, PAGE);
                break;
            case R.id.wallet_detail_layout:
                // The history page is told whether the user holds a pass. This is false while the
                // wallet is still null.
                PageJumper.toWalletDetailList(this, PAGE, wallet != null && wallet.isHasPass());
                break;
            case R.id.wallet_freeweek_layout:
                PageJumper.toFreeWeek(this, PAGE);
                break;
            case R.id.wallet_credit_layout:
                PageJumper.toCredit(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void showWallet(Wallet wallet) {
        // Stored even when null, so onClick never acts on a wallet older than the latest load.
        this.wallet = wallet;
        if (wallet == null) {
            return;
        }
        balanceText.setText(TextUtil.prependPrefix(String.valueOf(wallet.getBalance()), wallet.getCurrency()));
        depositRow.setVisibility(wallet.isNeedShowDeposit() ? View.VISIBLE : View.GONE);
        // A non-empty deposit description from the server wins. Otherwise the screen shows the
        // deposit amount with its currency prefix.
        depositText.setText(!TextUtils.isEmpty(wallet.getDepositDesc()) ? wallet.getDepositDesc()
                : TextUtil.prependPrefix(wallet.getDepositAmount(), wallet.getDepositCurrency()));
        OfoPass pass = wallet.getPass();
        // The pass row is hidden only for a pass whose isShow is false. With no pass, the row
        // shows so the user can buy one.
        passRow.setVisibility(pass == null || pass.isShow() ? View.VISIBLE : View.GONE);
        // Shows the pass's status text when it has one, otherwise the wallet's generic pass
        // content.
        passText.setText(pass != null && !TextUtils.isEmpty(pass.getStatusDesp()) ? pass.getStatusDesp() : wallet.getPassContent());
        creditText.setText(String.valueOf(wallet.getCreditTotal()));
        freeWeekRow.setVisibility(wallet.isShowFreeweek() ? View.VISIBLE : View.GONE);
        // Button text is preferred over the content text when it is non-empty.
        freeWeekText.setText(!TextUtils.isEmpty(wallet.getFreeweekButton()) ? wallet.getFreeweekButton() : wallet.getFreeweekContent());
    }

    @Override
    public void setCallback(WalletContract.WalletCallback walletCallback) {
        this.callback = walletCallback;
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
    public Activity getActivity() {
        return this;
    }
}
