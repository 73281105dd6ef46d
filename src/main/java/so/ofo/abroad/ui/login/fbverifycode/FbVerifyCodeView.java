/*
 * Screen contract that FbVerifyCodePresenter calls back into for country display, send and login
 * results, countdown ticks and loading state.
 */
package so.ofo.abroad.ui.login.fbverifycode;

import android.app.Activity;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;

public interface FbVerifyCodeView {

  void showCountry(CountryBean bean);

  void onSendSuccess();

  void showSendFailure(Bean bean);

  void showFbLoginSuccess(Bean faceBookVerifyCodeBean);

  void showFbLoginFailure(Bean faceBookVerifyCodeBean);

  /**
   * Supplies the Activity the presenter hands to LocationHelper and ApiErrorHandler.
   */
  Activity hostActivity();

  void showCountdown(int seconds);

  void onCountdownFinished();

  void showLoading();

  void hideLoading();
}
