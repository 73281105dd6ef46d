/*
 * Collects a card's number, expiry, security code, holder name and default flag. It checks them
 * locally and hands them as one JSON string to the callback set through setPresenter.
 * AddPaymentPresenter is built at the end of onCreate, and the callback must be set before the
 * first submit, because submit uses it directly. Loading locks the submit button. Success shows a
 * dialog whose button closes the screen; errors show an error dialog and leave the form filled in.
 */
package so.ofo.abroad.ui.payment.addPayment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.PayMethodEnum;
import so.ofo.abroad.utils.BankCardNumUtils;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.BankCardEditText;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Adds a credit or debit card. BIND_CARD_TOAST carries a server message that explains why a card
 * is needed. The card is checked against the card rules for the user's country before it is sent.
 */
public class AddCreditCardActivity extends BaseCommonTitleActivity implements AddPaymentContract.AddPaymentView {
    private BankCardEditText numberInput;
    private EditText monthInput;
    private EditText yearInput;
    private EditText cvcInput;
    private EditText nameInput;
    private CheckBox defaultCheck;
    private ButtonLoadingView submitButton;
    /**
     * Set through setPresenter and used only by submit.
     */
    private AddPaymentContract.AddCardCallback callback;

    @Override
    public int getTitleRes() {
        return R.string.credit_debit_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_credit_card);
        numberInput = (BankCardEditText) findViewById(R.id.card_number_et);
        monthInput = (EditText) findViewById(R.id.card_month_et);
        yearInput = (EditText) findViewById(R.id.card_year_et);
        cvcInput = (EditText) findViewById(R.id.card_cvc_et);
        nameInput = (EditText) findViewById(R.id.card_name_et);
        defaultCheck = (CheckBox) findViewById(R.id.card_default_cb);
        submitButton = (ButtonLoadingView) findViewById(R.id.card_submit_btn);
        submitButton.setButtonText(R.string.card_add);
        String toast = getIntent().getStringExtra("BIND_CARD_TOAST");
        TextView tipText = (TextView) findViewById(R.id.card_tip_tv);
        // An empty or missing extra hides the tip row; the text is still set, so a null extra
        // leaves it blank.
        tipText.setVisibility(TextUtils.isEmpty(toast) ? View.GONE : View.VISIBLE);
        tipText.setText(toast);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        new AddPaymentPresenter(this);
    }

    private void submit() {
        // The number is read through getTextWithoutSpace, and that same string is both validated
        // and sent.
        String number = numberInput.getTextWithoutSpace();
        String cvc = cvcInput.getText().toString().trim();
        CountryBean country = PrefUtils.getCountry();
        // With no stored country, an empty country code is passed to the check.
        int result = BankCardNumUtils.validateCardNumber(number, cvc, country == null ? "" : country.getCountryCode());
        // Any result other than 1, or an empty month or year, stops here. A result of -2 picks the
        // CVC message and -3 the unsupported-card message; every other failure shows the generic
        // invalid-card text. For example, result 1 with a blank year gives card_invalid.
        if (result != 1 || monthInput.length() == 0 || yearInput.length() == 0) {
            showMessage(getString(result == -2 ? R.string.card_invalid_cvc
                    : result == -3 ? R.string.card_not_supported : R.string.card_invalid));
            return;
        }
        JSONObject card = new JSONObject();
        try {
            card.put("number", number);
            card.put("cvc", cvc);
            // Month, year and holder name are sent trimmed, as typed, without being parsed.
            card.put("expiryMonth", monthInput.getText().toString().trim());
            card.put("expiryYear", yearInput.getText().toString().trim());
            card.put("holderName", nameInput.getText().toString().trim());
        } catch (JSONException e) {
            return;
        }
        // The first argument is 1 when the default box is checked and 0 otherwise; the method id
        // is the bank-card id from PayMethodEnum.
        callback.submitCard(defaultCheck.isChecked() ? 1 : 0, card.toString(), PayMethodEnum.BANK_CARD.getId());
    }

    @Override
    public void showMessage(String tips) {
        DialogHelper.showErrorDialog(this, tips, null);
    }

    @Override
    public void setPresenter(AddPaymentContract.AddCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showSuccess(boolean needChargedCard, String msg) {
        // needChargedCard is not read. An empty message falls back to the generic added text, and
        // the screen closes only when the dialog's button is pressed.
        DialogHelper.showSuccessDialog(this, TextUtils.isEmpty(msg) ? getString(R.string.add_pay_method_added) : msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void showLoading() {
        // Disabling the button while loading blocks a second submit; hideLoading enables it again.
        submitButton.showLoading();
        submitButton.setButtonEnabled(false);
    }

    @Override
    public void hideLoading() {
        submitButton.showText();
        submitButton.setButtonEnabled(true);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
