/*
 * Reads a code from the text field, hands it to the presenter and shows the outcome in a dialog.
 * showErrorMessage opens the add-card page, and onAddPaymentSuccess redeems whatever is still in
 * the field once a method has been added. The receiver registered in onCreate is released in
 * onDestroy, so the two calls must stay paired.
 */
package so.ofo.abroad.ui.promotions;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PromotionsBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Redeems a promo code. When the code needs a payment method, the card page opens and the code is
 * redeemed again once a method has been added.
 */
public class PromotionActivity extends BaseCommonTitleActivity implements PromotionsView {
    private EditText codeInput;
    private ButtonLoadingView submitButton;
    private PromotionsPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.promotion_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        codeInput = (EditText) findViewById(R.id.promotion_code_et);
        submitButton = (ButtonLoadingView) findViewById(R.id.promotion_submit_btn);
        submitButton.setButtonText(R.string.promotion_redeem);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeem();
            }
        });
        presenter = new PromotionsPresenter(this);
        presenter.registerAddCardReceiver();
    }

    private void redeem() {
        // Surrounding spaces are dropped, so a code made only of spaces counts as empty and just
        // shows the prompt.
        String code = codeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(code)) {
            presenter.exchangeCoupon(code);
        } else {
            showMessage(getString(R.string.promotion_enter_code));
        }
    }

    @Override
    public void showMessage(String msg) {
        DialogHelper.showErrorDialog(this, msg, null);
    }

    @Override
    public void showExchangeResult(Bean bean) {
        Object values = bean.getValues();
        String message = bean.getMsg();
        // The server's own text wins. Failing that, a PromotionsBean with a non-empty day count
        // fills the days template with its days and date; otherwise the plain redeemed string is
        // shown.
        if (TextUtils.isEmpty(message) && values instanceof PromotionsBean && !TextUtils.isEmpty(((PromotionsBean) values).getDays())) {
            message = getString(R.string.promotion_redeemed_days, ((PromotionsBean) values).getDays(), ((PromotionsBean) values).getDate());
        }
        DialogHelper.showSuccessDialog(this, TextUtils.isEmpty(message) ? getString(R.string.promotion_redeemed) : message, null);
        // The field is cleared only on success, so after a failure or the card detour the same
        // code is still there to resend.
        codeInput.setText("");
    }

    @Override
    public void showErrorMessage(String msg) {
        // "Promotion" names this screen as the source for the card page, and msg is passed along
        // to it.
        PageJumper.toAddCreditCard(this, "Promotion", msg);
    }

    @Override
    public void showLoading() {
        // Disabling the button while the request runs keeps a second tap from sending the code
        // twice.
        submitButton.showLoading();
        submitButton.setButtonEnabled(false);
    }

    @Override
    public void hideLoading() {
        submitButton.showText();
        submitButton.setButtonEnabled(true);
    }

    @Override
    public void onAddPaymentSuccess() {
        // Sends the code still in the field again, now that a payment method exists.
        redeem();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void format(String text, Object... args) {
        showMessage(String.format(text, args));
    }

    @Override
    protected void onDestroy() {
        presenter.unRegisterReceiver();
        super.onDestroy();
    }
}
