/*
 * Shows the verification-code entry screen: a four-digit grid bound to an on-screen number
 * keyboard, a submit button, a resend link with countdown text, and a back button. Arguments built
 * by newInstance are read in onCreate and also handed to VerifyCodePresenter, which drives the
 * screen through the View2 callbacks implemented here. Clicks are dispatched by view id to the
 * presenter or to the hosting LoginNavigator.
 */
package so.ofo.abroad.ui.login.verifycode;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.ui.login.LoginNavigator;
import so.ofo.abroad.utils.Md5Utils;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.board.NumberKeyboardView;
import so.ofo.abroad.widget.gridpwd.GridPasswordView;

@NBSInstrumented
public class VerifyCodeFragment extends BaseFragment implements View.OnClickListener,
    VerifyCodeContract.View2 {

  private TextView promptView;
  private TextView messageView;
  private TextView resendView;
  private TextView helpView;
  private ImageView backView;
  private GridPasswordView passwordView;
  private NumberKeyboardView keyboardView;
  private ButtonLoadingView submitButton;

  private String mobileNumber;
  private String emailAddress;
  private String pageFromId;
  private String countryCode;
  private String inputCode;

  private String TAG = "wxfTest";

  private LoginNavigator loginHost;
  private VerifyCodePresenter presenter;

  /**
   * The four Bundle keys written here must match those read back in onCreate; mobileAndCode is
   * stored as the mobile number, later shown in the prompt and hashed on login.
   */
  public static VerifyCodeFragment newInstance(String mobileAndCode, String selectCountryCode,
      String email, String pageFromId) {
    VerifyCodeFragment fragment = new VerifyCodeFragment();
    Bundle bundle = new Bundle();
    bundle.putString("LOGIN_MOBILE_NUMBER", mobileAndCode);
    bundle.putString("LOGIN_MOBILE_CCC", selectCountryCode);
    bundle.putString("LOGIN_MOBILE_EMAIL", email);
    bundle.putString("LOGIN_MOBILE_PAGEFROMID", pageFromId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is assumed non-null, so the fragment has to be created through newInstance.
    Bundle bundle = getArguments();
    mobileNumber = bundle.getString("LOGIN_MOBILE_NUMBER");
    countryCode = bundle.getString("LOGIN_MOBILE_CCC");
    emailAddress = bundle.getString("LOGIN_MOBILE_EMAIL");
    pageFromId = bundle.getString("LOGIN_MOBILE_PAGEFROMID");
    // The presenter is built before loginHost is set, and the host Activity must implement
    // LoginNavigator or the cast throws ClassCastException.
    initPresenter();
    loginHost = (LoginNavigator) getActivity();
    Analytics.trackView("VerifyNumber", "pageview");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.verify_code_fragment, container, false);
    backView = (ImageView) view.findViewById(R.id.verify_code_back);
    backView.setOnClickListener(this);
    promptView = (TextView) view.findViewById(R.id.id_verify_mobile_prompt_tv);
    // Html.fromHtml renders any markup in the formatted prompt string that embeds the mobile
    // number.
    promptView.setText(Html.fromHtml(
        StringUtils.formatString(R.string.login_verifycode_format_str, mobileNumber)));
    passwordView = (GridPasswordView) view.findViewById(R.id.id_verify_pwd);
    messageView = (TextView) view.findViewById(R.id.id_verify_msg_tv);
    resendView = (TextView) view.findViewById(R.id.id_verify_send_again_tv);
    helpView = (TextView) view.findViewById(R.id.id_verify_not_receive_tv);
    submitButton = (ButtonLoadingView) view.findViewById(R.id.verify_go);
    // Submit stays disabled until the grid holds exactly four characters.
    submitButton.setButtonEnabled(false);
    submitButton.setOnClickListener(this);
    keyboardView = (NumberKeyboardView) view.findViewById(R.id.id_keyboard_view);
    resendView.setOnClickListener(this);
    passwordView.bindKeyboard(getActivity(), keyboardView);
    passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

      @Override
      public void onTextChanged(String psw) {
        // Example: typing "123" disables submit and hides the error message; the fourth digit
        // makes "1234" the stored inputCode and enables submit. Deleting a digit later leaves
        // inputCode at its last four-digit value.
        if (psw.length() == 4) {
          inputCode = psw;
          submitButton.setButtonEnabled(true);
        } else {
          submitButton.setButtonEnabled(false);
          messageView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onInputFinished(String psw) {
      }
    });

    return view;
  }

  private void initPresenter() {
    presenter = new VerifyCodePresenter(this);
    presenter.restoreArguments(getArguments());
  }

  @Override
  public void showLoading() {
    // Loading state is shown on the submit button itself; hideLoading switches it back to its
    // text.
    submitButton.showLoading();
  }

  @Override
  public void hideLoading() {
    submitButton.showText();
  }

  @Override
  public void showRegisterSuccess() {
    ToastUtils.showShortRes(R.string.code_success);
  }

  @Override
  public void showCountdown(int remainingSeconds) {
    // While counting, resend is disabled and unbolded and the help text is hidden;
    // resetResendButton reverses all three.
    Logger.logInfo(TAG, "onTimeCountDown:" + remainingSeconds);
    resendView.setText(StringUtils
        .formatString(R.string.verifycode_send_again, String.valueOf(remainingSeconds)));
    resendView.setEnabled(false);
    resendView.getPaint().setFakeBoldText(false);
    helpView.setVisibility(View.GONE);
  }

  @Override
  public void onCountdownFinished() {
    resetResendButton();
  }

  @Override
  public void resetResendButton() {
    resendView.setEnabled(true);
    resendView.getPaint().setFakeBoldText(true);
    resendView.setText(R.string.send_again_verifycode);
    helpView.setVisibility(View.VISIBLE);
    helpView.setText(R.string.verify_code_help);
  }

  @Override
  public Activity hostActivity() {
    return getActivity();
  }

  @Override
  public void onLoginSuccess(LoginInfo loginInfo) {
    // Returns early when the fragment is detached or its Activity is finishing, so nothing is
    // tracked for a screen being torn down.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    Analytics.trackStatus("Login", "login_success");
    // The analytics user id is the MD5 of the mobile number, or an empty id when there is no
    // number.
    GrowingIO.getInstance().setUserId(TextUtils.isEmpty(mobileNumber) ? "" : Md5Utils.md5(mobileNumber));
  }

  @Override
  public void hideError() {
    messageView.setVisibility(View.GONE);
  }

  @Override
  public void showError(String message) {
    messageView.setVisibility(View.VISIBLE);
    messageView.setText(message);
  }

  @Override
  public void showFailure(Bean<?> body) {
    // body is dereferenced directly, so callers must pass a non-null Bean.
    ApiErrorHandler.showApiError(hostActivity(), body.getErrorCode(), body.getMsg());
  }

  @Override
  public void showNetworkError(Throwable throwable, int resId) {
    ApiErrorHandler.showIoError(hostActivity(), throwable, resId);
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    NBSEventTraceEngine.onClickEventEnter(view, this);
    // Submit verifies the stored inputCode, resend asks the presenter for a new code and logs a
    // resend click, and back hands control to the LoginNavigator host.
    switch (view.getId()) {
      case R.id.verify_go:
        presenter.verifyCode(inputCode);
        break;
      case R.id.id_verify_send_again_tv:
        presenter.sendCode();
        Analytics.trackClick("VerifyNumber", "resend");
        break;
      case R.id.verify_code_back:
        loginHost.onPageFinished();
        break;
      default:
        break;
    }
    NBSEventTraceEngine.onClickEventExit();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the presenter created in onCreate once the fragment itself is destroyed.
    presenter.release();
  }
}
