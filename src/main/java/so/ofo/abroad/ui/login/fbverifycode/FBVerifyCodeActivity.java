/*
 * Finishes a Facebook login by confirming a phone number. The presenter reloads the country on
 * each resume and hands it back through showCountry. The user types the number, asks for an SMS
 * code, then submits number and code together with the Facebook profile from the intent. The
 * presenter reports back through the view methods: a sent code starts a countdown shown on the
 * send text, failures show the API error, and a successful login finishes the other screens and
 * opens home.
 */
package so.ofo.abroad.ui.login.fbverifycode;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.FaceBookInfo;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumpRouter;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * After a Facebook login: verifies the phone by SMS code, then signs in with the Facebook profile
 * (FACEBOOK_INFO) and goes home.
 */
public class FBVerifyCodeActivity extends BaseCommonTitleActivity implements FbVerifyCodeView, View.OnClickListener {
    private ImageView flagImage;
    private TextView countryCodeText;
    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendText;
    private ButtonLoadingView submitButton;
    /**
     * Set only in showCountry, so it stays null until the presenter has delivered a country.
     */
    private String countryCallingCode;
    /**
     * Null when FACEBOOK_INFO is missing, and the submit check then never passes.
     */
    private FaceBookInfo faceBookInfo;
    private FbVerifyCodePresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.fb_verify_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_verify_code);
        faceBookInfo = (FaceBookInfo) getIntent().getSerializableExtra("FACEBOOK_INFO");
        flagImage = (ImageView) findViewById(R.id.fb_verify_flag_iv);
        countryCodeText = (TextView) findViewById(R.id.fb_verify_country_code_tv);
        mobileInput = (EditText) findViewById(R.id.fb_verify_mobile_et);
        codeInput = (EditText) findViewById(R.id.fb_verify_code_et);
        sendText = (TextView) findViewById(R.id.fb_verify_send_tv);
        submitButton = (ButtonLoadingView) findViewById(R.id.fb_verify_submit_btn);
        findViewById(R.id.fb_verify_country_layout).setOnClickListener(this);
        sendText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        presenter = new FbVerifyCodePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The country may have been changed in the country list.
        presenter.loadCountry();
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileInput.getText().toString().trim();
        if (v.getId() == R.id.fb_verify_country_layout) {
            PageJumper.toCountryList(this);
        } else if (v.getId() == R.id.fb_verify_send_tv) {
            // An empty number does nothing here, with no message.
            if (!TextUtils.isEmpty(mobile)) {
                presenter.sendVerifyCode(mobile, countryCallingCode);
            }
        } else if (v.getId() == R.id.fb_verify_submit_btn) {
            String code = codeInput.getText().toString().trim();
            // If any of the three is missing, the submit click is ignored without feedback.
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code) && faceBookInfo != null) {
                presenter.loginWithFacebook(mobile, faceBookInfo.getEmail(), countryCallingCode, code,
                        faceBookInfo.getName(), faceBookInfo.getImg(), faceBookInfo.getSex(),
                        faceBookInfo.getAgeMax(), faceBookInfo.getAgeMin());
            }
        }
    }

    @Override
    public void showCountry(CountryBean bean) {
        flagImage.setImageResource(bean.getFlagId());
        countryCallingCode = bean.getCountryCallingCode();
        // For a calling code of 65, the label reads +65.
        countryCodeText.setText("+" + countryCallingCode);
    }

    @Override
    public void onSendSuccess() {
        ToastUtils.showShortRes(R.string.fb_verify_sent);
        // The countdown starts only on success; showSendFailure instead resets the send text
        // through onCountdownFinished.
        presenter.startCountdown();
    }

    @Override
    public void showSendFailure(Bean bean) {
        // Resets the send text even if a countdown was running, so the user can retry at once.
        onCountdownFinished();
        if (bean != null) {
            ApiErrorHandler.showApiError(this, bean.getErrorCode(), bean.getMsg());
        }
    }

    @Override
    public void showFbLoginSuccess(Bean faceBookVerifyCodeBean) {
        // Other screens are finished before home is started. A pending jump held by
        // PageJumpRouter, if there is one, then resumes from here.
        AbroadApplication.getInstance().finishAllActivities();
        PageJumper.toHome(this, "FacebookLogin");
        if (PageJumpRouter.getInstance().hasPendingJump()) {
            PageJumpRouter.getInstance().resumePendingJump(this);
        }
    }

    @Override
    public void showFbLoginFailure(Bean faceBookVerifyCodeBean) {
        if (faceBookVerifyCodeBean != null) {
            ApiErrorHandler.showApiError(this, faceBookVerifyCodeBean.getErrorCode(), faceBookVerifyCodeBean.getMsg());
        }
    }

    @Override
    public Activity hostActivity() {
        return this;
    }

    @Override
    public void showCountdown(int seconds) {
        sendText.setEnabled(false);
        // With 30 seconds left, the send text is disabled and shows the resend string formatted
        // with 30.
        sendText.setText(getString(R.string.fb_verify_resend, seconds));
    }

    @Override
    public void onCountdownFinished() {
        sendText.setEnabled(true);
        sendText.setText(R.string.fb_verify_send);
    }

    @Override
    public void showLoading() {
        submitButton.showLoading();
    }

    @Override
    public void hideLoading() {
        submitButton.showText();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter created in onCreate before the activity is torn down.
        presenter.release();
        super.onDestroy();
    }
}
