/*
 * Screen for waiving the deposit, built on BaseDepositActivity, from which it inherits account,
 * presenter, actionButton and selectAccount. The action button either opens the payment-method
 * picker or sends presenter.payFree with the chosen account. The presenter's callbacks then either
 * fill the title and description from the deposit's free offer, or disable the button once the
 * deposit is paid or waived.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.utils.DialogHelper;

/**
 * Waives the deposit: the offer the deposit status describes, confirmed with a payment method.
 */
public class WaiveDepositActivity extends BaseDepositActivity {
    private TextView titleText;
    private TextView descText;

    @Override
    public int getTitleRes() {
        return R.string.deposit_waive;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_waive_deposit;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.waive_title_tv);
        descText = (TextView) findViewById(R.id.waive_desc_tv);
        actionButton.setButtonText(R.string.deposit_waive);
    }

    @Override
    protected void onAction() {
        // With no payment method chosen yet, a tap only opens the picker. A later tap, after
        // choosing, sends the waiver.
        if (account == null) {
            selectAccount();
        } else {
            presenter.payFree(account);
        }
    }

    @Override
    public void showUnpaidDeposit(DepositDetailBean detail) {
        super.showUnpaidDeposit(detail);
        // Without a free offer, the title and description keep whatever text the layout gives
        // them.
        DepositDetailBean.FreeDeposit free = detail.getFreeDeposit();
        if (free != null) {
            titleText.setText(free.getTitle());
            descText.setText(free.getDes());
        }
    }

    @Override
    public void showPaidDeposit(DepositDetailBean detail) {
        titleText.setText(R.string.deposit_paid);
        // Once the deposit is paid or waived, the button stays disabled so the waiver can't be
        // sent again.
        actionButton.setButtonEnabled(false);
    }

    @Override
    public void showPaymentSuccess() {
        DialogHelper.showSuccessDialog(this, getString(R.string.deposit_waived), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the success dialog also closes this screen.
                finish();
            }
        });
    }

    @Override
    public void showWaived() {
        titleText.setText(R.string.deposit_waived);
        actionButton.setButtonEnabled(false);
    }
}
