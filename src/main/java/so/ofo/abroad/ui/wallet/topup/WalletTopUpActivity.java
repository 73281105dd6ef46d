/*
 * Lets the user top up the wallet by choosing a package and a payment account, then paying through
 * WalletTopUpPresenter. onCreate asks the presenter for the top-up data, and the presenter answers
 * through the TopUpView callbacks. showTopUpInfo stores the response in topUp, builds the package
 * adapter and presets account. pay and the auto-recharge switch read that shared state later. A
 * response that needs a deposit sends the user to the deposit-and-top-up screen and closes this
 * one before any view is filled.
 */
package so.ofo.abroad.ui.wallet.topup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PaymentInfo;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.bean.WalletTopUp;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.wallet.PaymentSelectedView;
import so.ofo.abroad.ui.wallet.topup.widget.TopUpAdView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Top up the wallet: pick a package and a payment method, then pay. A wallet that still needs
 * its deposit goes to the deposit-and-top-up screen instead.
 */
public class WalletTopUpActivity extends BaseCommonTitleActivity implements TopUpView {
    private RecyclerView packageList;
    private View progress;
    private TextView balanceText;
    private TextView tipText;
    private TopUpAdView adView;
    private PaymentSelectedView paymentView;
    private CompoundButton autoRechargeSwitch;
    private ButtonLoadingView payButton;
    private TopUpAdapter adapter;
    private PaymentAccount account;
    private WalletTopUp topUp;
    private WalletTopUpPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.wallet_top_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_top_up);
        packageList = (RecyclerView) findViewById(R.id.top_up_rv);
        packageList.setLayoutManager(new LinearLayoutManager(this));
        progress = findViewById(R.id.top_up_progress);
        balanceText = (TextView) findViewById(R.id.top_up_balance_tv);
        tipText = (TextView) findViewById(R.id.top_up_tip_tv);
        adView = (TopUpAdView) findViewById(R.id.top_up_ad_view);
        paymentView = (PaymentSelectedView) findViewById(R.id.top_up_payment_view);
        autoRechargeSwitch = (CompoundButton) findViewById(R.id.top_up_auto_switch);
        payButton = (ButtonLoadingView) findViewById(R.id.top_up_pay_btn);
        payButton.setButtonText(R.string.top_up_pay);
        // Pay stays disabled until the presenter calls setButtonEnabled.
        payButton.setButtonEnabled(false);
        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        presenter = new WalletTopUpPresenter(this, this);
        presenter.getTopUpList();
    }

    private void selectAccount() {
        // Passes the current account's id, or an empty string when none is chosen. A pick replaces
        // account and updates the payment view but does not pay.
        DialogUtils.showPaymentSelectDialog(this, account == null ? "" : account.getId(), new PaymentAccountClickListener() {
            @Override
            public void onSelect(PaymentAccount selected) {
                account = selected;
                paymentView.setData(selected);
            }
        });
    }

    private void pay() {
        // adapter is null until showTopUpInfo has run, so a tap before the data arrives counts as
        // no package chosen.
        TopUpPackage selected = adapter == null ? null : adapter.getSelectedPackage();
        if (selected == null) {
            ToastUtils.showShortRes(R.string.top_up_choose_package);
        } else if (account == null) {
            selectAccount();
        } else {
            // The account's id and org id go to the presenter together with the package id.
            presenter.topUp(selected.getId(), account.getId(), account.getOrgId());
        }
    }

    private void bindAutoRecharge() {
        // An empty auto-recharge amount hides the switch.
        autoRechargeSwitch.setVisibility(TextUtils.isEmpty(topUp.getAutoRechareAmount()) ? View.GONE : View.VISIBLE);
        // The listener is removed before the server state is applied, so setChecked does not send
        // a config or open the dialog. It is attached again afterwards.
        autoRechargeSwitch.setOnCheckedChangeListener(null);
        autoRechargeSwitch.setChecked(topUp.getAutoRecharge() == 1);
        autoRechargeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching off sends "0" at once, with no confirmation.
                if (!isChecked) {
                    presenter.uploadAutoRechargeConfig("0");
                    return;
                }
                // The text shows the recharge amount and the trigger amount, each with the
                // currency put in front.
                String content = getString(R.string.top_up_auto_content,
                        TextUtil.prependPrefix(topUp.getAutoRechareAmount(), topUp.getAutoRechareCurrency()),
                        TextUtil.prependPrefix(topUp.getAutoRechargeReachAmount(), topUp.getAutoRechareCurrency()));
                // Confirming sends "1". The other button unchecks the switch, which runs this
                // listener again with false and so sends "0".
                DialogHelper.showAutoRechargeDialog(WalletTopUpActivity.this, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.uploadAutoRechargeConfig("1");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        autoRechargeSwitch.setChecked(false);
                    }
                });
            }
        });
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            progress.setVisibility(View.VISIBLE);
        } else {
            payButton.showLoading();
        }
        // Both branches disable pay. setButtonEnabled turns it back on.
        payButton.setButtonEnabled(false);
    }

    @Override
    public void setButtonEnabled(boolean enable) {
        // Clears both loading states: the page progress and the button's spinner.
        progress.setVisibility(View.GONE);
        payButton.showText();
        payButton.setButtonEnabled(true);
    }

    @Override
    public void showMessage(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showRedirect(String url) {
        DialogHelper.showErrorDialog(this, url, null);
    }

    @Override
    public void showPaymentInfo(PaymentInfo info) {
        // The success dialog closes this screen when tapped.
        DialogHelper.showSuccessDialog(this, getString(R.string.top_up_success), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showTopUpInfo(WalletTopUp topUp) {
        // A null response leaves the screen as it is.
        if (topUp == null) {
            return;
        }
        // The screen finishes right after the jump, so topUp stays unset and nothing below runs.
        if (topUp.isNeedDeposit()) {
            PageJumper.toDepositAndTopup(this, "TopUp");
            finish();
            return;
        }
        this.topUp = topUp;
        balanceText.setText(getString(R.string.top_up_balance, TextUtil.prependPrefix(topUp.getBalance(), topUp.getCurrency())));
        adapter = new TopUpAdapter(this, topUp.getCurrency(), topUp.getTopups());
        packageList.setAdapter(adapter);
        // The ad view is shown only for an ad that exists and is valid. Otherwise it keeps its
        // layout visibility.
        if (topUp.getTopUpAd() != null && topUp.getTopUpAd().isValid()) {
            adView.setVisibility(View.VISIBLE);
            adView.setData(topUp.getTopUpAd());
        }
        // The server's saved payment method becomes the preset account. If it is null, pay opens
        // the picker.
        account = topUp.getPaymentMethod();
        paymentView.setData(account);
        tipText.setText(topUp.getNonRefundTip());
        // This must run after this.topUp is set, because the switch listener reads the amounts
        // from it.
        bindAutoRecharge();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.destroy();
        super.onDestroy();
    }
}
