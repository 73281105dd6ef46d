/*
 * Shows a bike number and its code, with a retry button that asks the listener to fetch them
 * again. PinCodePresenter is created in onCreate, and the listener arrives through setListener;
 * clicks are ignored until it has. The view methods move the screen between loading, success and
 * error. Success hides the message row and enables the button, an error enables it and shows any
 * non-empty message, and disableInput locks it.
 */
package so.ofo.abroad.ui.pincode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Fetches the lock's unlock code again for the order passed under orderIdKey and shows it.
 */
public class PinCodeActivity extends BaseCommonTitleActivity implements PinCodeContract.PinCodeView {
    private TextView bikeText;
    private TextView codeText;
    private TextView messageText;
    private ButtonLoadingView retryButton;
    /**
     * Null until setListener runs, which is why the click handler checks it.
     */
    private PinCodeContract.PinCodeListener listener;

    @Override
    public int getTitleRes() {
        return R.string.pincode_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        bikeText = (TextView) findViewById(R.id.pincode_bike_tv);
        codeText = (TextView) findViewById(R.id.pincode_code_tv);
        messageText = (TextView) findViewById(R.id.pincode_msg_tv);
        retryButton = (ButtonLoadingView) findViewById(R.id.pincode_retry_btn);
        retryButton.setButtonText(R.string.pincode_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
        new PinCodePresenter(this);
    }

    @Override
    public void setListener(PinCodeContract.PinCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showBikeInfo(UseBikeBean bean) {
        // A later success clears an earlier error message.
        messageText.setVisibility(View.GONE);
        retryButton.setButtonEnabled(true);
        // A null bean still enables the button and hides the message, but keeps the bike and code
        // shown last.
        if (bean != null) {
            bikeText.setText(getString(R.string.pincode_bike, bean.getCarno()));
            codeText.setText(bean.getCarnoPwd());
        }
    }

    @Override
    public void showLoading() {
        retryButton.showLoading();
    }

    @Override
    public void hideLoading() {
        // Only swaps the button back to its text; showBikeInfo, showError and disableInput set its
        // enabled state.
        retryButton.showText();
    }

    @Override
    public void disableInput() {
        retryButton.setButtonEnabled(false);
    }

    @Override
    public void showError(String message) {
        retryButton.setButtonEnabled(true);
        // An empty message enables retry but leaves the message row as it was, so an older message
        // can stay on screen.
        if (!TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }
}
