/*
 * Base for the deposit screens: onCreate sets the subclass layout, wires the action button to
 * onAction and the optional payment row to the account picker, lets initViews find the subclass
 * views, then creates the presenter, which binds itself through setPresenter and loads the status.
 * The presenter answers through the DepositView callbacks; the paid, top-up, waived and refund tip
 * callbacks do nothing here and are overridden where a screen needs them. The field account holds
 * the chosen payment method and is shared with the subclasses, which read it in onAction.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.wallet.PaymentSelectedView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * What the three deposit screens share: the status load on start, the payment method row, the
 * action button and how results and errors are shown.
 */
public abstract class BaseDepositActivity extends BaseCommonTitleActivity implements DepositContract.DepositView {
    /**
     * Set by the DepositPresenterImpl constructor through setPresenter, and detached in onDestroy.
     */
    protected DepositContract.DepositPresenter presenter;
    protected ButtonLoadingView actionButton;
    protected PaymentSelectedView paymentView;
    /**
     * Null until the user picks an account or showUnpaidDeposit supplies the server's payment
     * method.
     */
    protected PaymentAccount account;

    protected abstract int getContentLayout();

    /** The action button was pressed. */
    protected abstract void onAction();

    /** Finds the screen's own views, before the status load starts. */
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        actionButton = (ButtonLoadingView) findViewById(R.id.deposit_action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        paymentView = (PaymentSelectedView) findViewById(R.id.deposit_payment_view);
        // The payment row is optional, so a layout may leave it out and no picker is wired.
        if (paymentView != null) {
            paymentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount();
                }
            });
        }
        // Runs before the presenter exists, so subclass views are ready before any status callback
        // arrives.
        initViews();
        new DepositPresenterImpl(this);
        presenter.loadStatus();
    }

    protected void selectAccount() {
        // The dialog is given the current account id, or an empty string when no account is
        // chosen; the pick goes through setAccount, which also updates the row.
        DialogUtils.showPaymentSelectDialog(this, account == null ? "" : account.getId(), new PaymentAccountClickListener() {
            @Override
            public void onSelect(PaymentAccount selected) {
                setAccount(selected);
            }
        });
    }

    protected void setAccount(PaymentAccount account) {
        this.account = account;
        if (paymentView != null) {
            paymentView.setData(account);
        }
    }

    @Override
    public void setPresenter(DepositContract.DepositPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUnpaidDeposit(DepositDetailBean depositDetailBean) {
        // The server's payment method becomes the account and may be null, in which case onAction
        // opens the picker.
        setAccount(depositDetailBean.getPaymentMethod());
    }

    @Override
    public void showPaidDeposit(DepositDetailBean depositDetailBean) {
    }

    @Override
    public void showTopups(DepositDetailBean depositDetailBean) {
    }

    @Override
    public void showNoTopups() {
    }

    @Override
    public void showWaived() {
    }

    @Override
    public void showPaymentSuccess() {
        // On the base screens a successful payment ends the screen once the dialog button is
        // pressed.
        DialogHelper.showSuccessDialog(this, getString(R.string.deposit_paid), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showCancelMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showRefundError(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showRefundTips(String title) {
    }

    @Override
    public void showLoading(boolean needLoading) {
        // With needLoading the full-screen loader shows, otherwise only the button's own spinner;
        // in both cases the button is disabled against repeat taps.
        if (needLoading) {
            LoadingUtils.showLoading(this);
        } else {
            actionButton.showLoading();
        }
        actionButton.setButtonEnabled(false);
    }

    @Override
    public void setProcessing(boolean isProcessing) {
        // The argument is not read: both loaders are cleared and the button is re-enabled
        // whichever way showLoading showed them.
        LoadingUtils.dismissLoading();
        actionButton.showText();
        actionButton.setButtonEnabled(true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }
}
