/*
 * Declares the callbacks a verification-code screen must offer; VerifyCodeFragment implements
 * View2.
 */
package so.ofo.abroad.ui.login.verifycode;

import android.app.Activity;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;

public interface VerifyCodeContract {

  interface View2 {

    void showLoading();

    void hideLoading();

    void hideError();

    void showError(String message);

/////////////// CALLBACK USED FOR NETWORK /////////

    void showFailure(Bean<?> body);

    /**
     * VerifyCodeFragment forwards this int to ApiErrorHandler.showIoError as its code argument.
     */
    void showNetworkError(Throwable throwable, int resId);

    void showRegisterSuccess();

    void onLoginSuccess(LoginInfo loginInfo);

    void showCountdown(int remainingSeconds);

    void resetResendButton();

    void onCountdownFinished();

    Activity hostActivity();
  }
}
