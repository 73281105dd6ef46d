/*
 * Drives the Facebook sign-up screen: it shows the current country, runs a 60-second resend
 * countdown, and requests a verification code or a Facebook login once LocationHelper supplies a
 * Location. Each request passes that location's latitude and longitude to FbVerifyCodeRepository
 * and routes the repository's result back to FbVerifyCodeView. The countdown lives in
 * remainingMillis and advances on CountdownHandler messages posted one interval apart. release()
 * clears queued ticks and nulls the handler, after which no further ticks are posted.
 */
package so.ofo.abroad.ui.login.fbverifycode;

import android.location.Location;
import android.os.Message;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.FaceBookVerifyCode;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.WeakHandler;

public class FbVerifyCodePresenter {

  /**
   * What value shared by every countdown message; cancelTimer removes all messages whatever their
   * what value.
   */
  private final int messageWhat = 1;
  private FbVerifyCodeView view;
  private FbVerifyCodeRepository repository;
  /**
   * Full countdown length of 60000 ms; with intervalMillis at 1000 the view shows 59 down to 1
   * seconds.
   */
  private int totalMillis = 1000 * 60;
  private CountdownHandler handler;

  private int remainingMillis;

  private int intervalMillis = 1000;

  /**
   * Turns each delayed message into a presenter tick; if getRef returns null the message is
   * dropped and no further tick is posted.
   */
  private static class CountdownHandler extends WeakHandler<FbVerifyCodePresenter> {

    public CountdownHandler(FbVerifyCodePresenter ref) {
      super(ref);
    }

    @Override
    public void handleMessage(Message msg) {
      FbVerifyCodePresenter ref = getRef();
      if (ref != null) {
        ref.onTick();
      }
    }
  }

  public FbVerifyCodePresenter(FbVerifyCodeView view) {
    this.view = view;
    repository = new FbVerifyCodeRepository();
    handler = new CountdownHandler(this);
  }

  public void loadCountry() {
    CountryBean bean = CountryUtil.getCurrentCountry();
    view.showCountry(bean);
  }

  public void startCountdown() {
    startTimer();
  }

  /**
   * Cancels first so a restart never leaves two message chains running, then resets the remaining
   * time and posts the first tick one interval later.
   */
  private void startTimer() {
    cancelTimer();
    remainingMillis = totalMillis;
    if (handler != null) {
      handler.sendEmptyMessageDelayed(messageWhat, intervalMillis);
    }
  }

  private void cancelTimer() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  public void sendVerifyCode(final String mobile, final String ccc) {
    LocationHelper.getInstance().start(view.hostActivity(), new LocationCallback() {
      @Override
      public void onLocation(Location location) {
        repository.fetchVerifyCode(mobile, ccc, location.getLatitude(), location.getLongitude(),
            new ResponseCallback() {
              @Override
              public void onSuccess(BaseBean baseBean) {
                Bean bean = (Bean) baseBean;
                // Success needs both a body and an application error code of 200; any other bean,
                // including null, goes to showSendFailure.
                if (bean != null && 200 == bean.getErrorCode()) {
                  view.onSendSuccess();
                } else {
                  view.showSendFailure(bean);
                }
              }

              @Override
              public void onError(Throwable e, int code) {
                // A transport failure or rejected HTTP response stops any running countdown before
                // the error is shown.
                cancelTimer();
                ApiErrorHandler.showIoError(view.hostActivity(), e, code);
              }
            });
      }

      @Override
      public void onReady() {
        cancelTimer();
      }
    });
  }

  public void loginWithFacebook(final String mobile, final String email, final String ccc,
      final String userId, final String name, final String headImage, final int sex,
      final int ageMax, final int ageMin) {
    view.showLoading();
    LocationHelper.getInstance().start(view.hostActivity(), new LocationCallback() {
      @Override
      public void onLocation(Location location) {
        repository.fetchFacebookVerifyCode(mobile, email, ccc, userId, location.getLatitude(),
            location.getLongitude(), name, headImage, sex, ageMax, ageMin,
            new ResponseCallback() {
              @Override
              public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean bean = (Bean) baseBean;
                if (bean != null && 200 == bean.getErrorCode()) {
                  // Assumes the values of a successful bean are a FaceBookVerifyCode; the token is
                  // stored only when present, and the tutorial prefs are updated before the view
                  // is told of success.
                  FaceBookVerifyCode faceBookVerifyCode = (FaceBookVerifyCode) bean.getValues();
                  if (faceBookVerifyCode.getToken() != null) {
                    PrefUtils.putString2("User_Token", faceBookVerifyCode.getToken());
                  }
                  TutorialPrefs.saveTemplateToken("");
                  TutorialPrefs.saveSignedUp(true);
                  view.showFbLoginSuccess(bean);
                } else {
                  view.showFbLoginFailure(bean);
                }
              }

              @Override
              public void onError(Throwable t, int code) {
                // Loading is hidden in onSuccess, onError and onReady alike.
                view.hideLoading();
                ApiErrorHandler.showIoError(view.hostActivity(), t, code);
              }
            });
      }

      @Override
      public void onReady() {
        view.hideLoading();
      }
    });
  }

  private void onTick() {
    // Example: starting from 60000, the first tick leaves 59000 and shows 59; the tick that
    // reaches 0 calls onCountdownFinished and posts nothing more.
    remainingMillis -= intervalMillis;
    if (view != null) {
      if (remainingMillis > 0) {
        view.showCountdown(remainingMillis / intervalMillis);
        if (handler != null) {
          handler.sendEmptyMessageDelayed(messageWhat, intervalMillis);
        }
      } else {
        view.onCountdownFinished();
      }
    }
  }

  /**
   * Removes every pending tick and nulls the handler; the null checks in startTimer and onTick
   * then skip all scheduling.
   */
  public void release() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
  }
}
