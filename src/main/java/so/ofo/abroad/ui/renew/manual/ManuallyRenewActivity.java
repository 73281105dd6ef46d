/*
 * Builds a renewal request from three intent extras and the account picked in the payment dialog.
 * account is the only state shared between the picker and the submit button: it stays null until
 * the user picks, and submitting without it opens the picker instead. showErrorMessage sends the
 * user to the add-card page, and onAddPaymentSuccess reopens the picker so the new method can be
 * chosen. The receiver registered in onCreate is unregistered in onDestroy, followed by
 * presenter.destroy.
 */
package so.ofo.abroad.ui.renew.manual;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.wallet.PaymentSelectedView;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Renews the pass named by PASS_POLICY_ID by hand, paying with a method the user picks.
 */
public class ManuallyRenewActivity extends BaseCommonTitleActivity implements RenewView {
    private PaymentSelectedView paymentView;
    private ButtonLoadingView submitButton;
    /**
     * Null until a method is chosen; both its id and its org id go into the request.
     */
    private PaymentAccount account;
    private ManualRenewPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.pass_renew_button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_renew);
        paymentView = (PaymentSelectedView) findViewById(R.id.renew_payment_view);
        submitButton = (ButtonLoadingView) findViewById(R.id.renew_submit_btn);
        submitButton.setButtonText(R.string.pass_renew_button);
        paymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccount();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account the tap only opens the picker and sends nothing, so the user
                // must tap submit again after choosing.
                if (account == null) {
                    selectAccount();
                    return;
                }
                // The extras are read at tap time, so a missing one reaches the presenter as null.
                presenter.submit(getIntent().getStringExtra("PASS_POLICY_ID"), account.getId(),
                        getIntent().getStringExtra("AUTO_RW_ID"), getIntent().getStringExtra("GROUP_PASS_NUMBERS"),
                        account.getOrgId());
            }
        });
        presenter = new ManualRenewPresenter(this);
        presenter.registerReceiver();
    }

    private void selectAccount() {
        // The current account id, or an empty string when none is chosen, goes to the dialog as
        // the preselected entry.
        DialogUtils.showPaymentSelectDialog(this, account == null ? "" : account.getId(), new PaymentAccountClickListener() {
            @Override
            public void onSelect(PaymentAccount selected) {
                account = selected;
                // The view shows the new choice at once; nothing is sent until submit.
                paymentView.setData(selected);
            }
        });
    }

    @Override
    public void setSubmitting(boolean isSubmitting) {
        submitButton.showText();
        submitButton.setButtonEnabled(true);
    }

    @Override
    public void setLoading(boolean isLoading) {
        submitButton.showLoading();
        submitButton.setButtonEnabled(false);
    }

    @Override
    public void onPaySuccess() {
        // The screen closes only when the success dialog's button is tapped, not when the dialog
        // appears.
        DialogHelper.showSuccessDialog(this, getString(R.string.pass_bought), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showErrorDialog(String error) {
        DialogHelper.showErrorDialog(this, error, null);
    }

    @Override
    public void showMessage(String message) {
        DialogHelper.showErrorDialog(this, message, null);
    }

    @Override
    public void showErrorToast(String error) {
        ToastUtils.showShort(error);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showErrorMessage(String message) {
        // "ManualRenew" names this screen as the source for the card page, and message is passed
        // along to it.
        PageJumper.toAddCreditCard(this, "ManualRenew", message);
    }

    @Override
    public void onAddPaymentSuccess() {
        // Reopens the picker instead of submitting, so the user confirms which method pays.
        selectAccount();
    }

    @Override
    protected void onDestroy() {
        presenter.unregisterReceiver();
        presenter.destroy();
        super.onDestroy();
    }
}
