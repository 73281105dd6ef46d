/*
 * Drives the one-time-code screen for login and sign-up: it holds the phone, country code, email
 * and source page read from the launch arguments, requests codes, submits the entered code and
 * routes to the next screen on success. Both network actions first get a location from
 * LocationHelper and then call VerifyCodeRepository. A 60-second resend countdown runs on
 * CountdownHandler, whose messages all go to dispatchMessage, which also performs the post-login
 * jump. restoreArguments is expected to run before sendCode or verifyCode, since both send the
 * fields it fills, and release stops all pending messages.
 */
package so.ofo.abroad.ui.login.verifycode;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.PageJumpRouter;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.WeakHandler;

public class VerifyCodePresenter {

    private VerifyCodeRepository model = new VerifyCodeRepository();
    /**
     * Screen callbacks; every result, error, loading state and countdown tick is reported through
     * it, and hostActivity supplies the Activity for location, dialogs and navigation.
     */
    private VerifyCodeContract.View2 view;
    /**
     * Request fields copied from the launch Bundle in restoreArguments; they stay null if the
     * Bundle is null. pageFromId chooses login or register and is forwarded to the next screen.
     */
    private String mobile;
    private String countryCode;
    private String email;
    private String pageFromId;
    /**
     * Posts countdown ticks and the post-login jump; set to null by release, after which every
     * guarded post is skipped.
     */
    private CountdownHandler handler;

    /**
     * Countdown length and step: with 60000 and 1000 the view is shown 59 down to 1, one per
     * second, then onCountdownFinished.
     */
    private int countdownMs = 60 * 1000;
    /**
     * Milliseconds left; reset to countdownMs on each start and reduced by tickMs on each tick.
     */
    private int remainingMs;
    private int tickMs = 1000;

    private final int MSG_TICK = 1;
    private final int MSG_JUMP = 2;
    private final int MSG_HIDE_LOADING = 3;

    public VerifyCodePresenter(VerifyCodeContract.View2 view) {
        this.view = view;
        this.handler = new CountdownHandler(this);
    }

    /**
     * Reads the four arguments and starts the resend countdown even when the Bundle is null, so
     * the timer begins as soon as the screen opens.
     */
    public void restoreArguments(Bundle bundle) {
        if (bundle != null) {
            mobile = bundle.getString("LOGIN_MOBILE_NUMBER");
            countryCode = bundle.getString("LOGIN_MOBILE_CCC");
            email = bundle.getString("LOGIN_MOBILE_EMAIL");
            pageFromId = bundle.getString("LOGIN_MOBILE_PAGEFROMID");
        }

        startCountdown();
    }

    /**
     * Restarts the countdown before the request, so every send begins a fresh 60-second wait. The
     * error path stops the countdown and resets the resend button; a non-200 reply only shows the
     * failure and leaves the countdown running.
     */
    public void sendCode() {
        startCountdown();
        view.hideError();
        LocationHelper.getInstance().start(view.hostActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // The code request carries the position taken from the location that
                // LocationHelper returns.
                model.fetchVerifyCode(mobile, countryCode,
                        location.getLatitude(), location.getLongitude(), new ResponseCallback() {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                Bean resultBean = (Bean) bean;
                                // Only error code 200 counts as success; any other code is passed
                                // to showFailure with the whole bean.
                                if (200 == resultBean.getErrorCode()) {
                                    view.showRegisterSuccess();
                                } else {
                                    view.showFailure(resultBean);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, int errorCode) {
                                stopCountdown();
                                view.resetResendButton();
                                view.showNetworkError(throwable, errorCode);
                            }
                        });
            }

            @Override
            public void onReady() {}
        });
    }

    /**
     * Clears any pending message first, so repeated starts never run two tick chains at once; the
     * first tick fires one tickMs later.
     */
    private void startCountdown() {
        stopCountdown();
        this.remainingMs = countdownMs;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TICK, tickMs);
        }
    }

    /**
     * Passing null removes every pending message, including a queued MSG_JUMP, not only ticks.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows loading, waits for a location, then submits the code. pageFromId "Login" calls login,
     * "Signup" calls register with the email as well; for any other value no request is sent. Both
     * requests report to resultCallback.
     */
    public void verifyCode(final String code) {
        view.showLoading();
        LocationHelper.getInstance().start(view.hostActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if ("Login".equals(pageFromId)) {
                    model.login(mobile, code, countryCode, resultCallback);
                } else if ("Signup".equals(pageFromId)) {
                    model.register(mobile, code, countryCode, email, resultCallback);
                }
            }

            // On the onReady path no request is made; the spinner is hidden and the location error
            // dialog is shown.
            @Override
            public void onReady() {
                view.hideLoading();
                DialogUtils.showLocationErrorDialog(view.hostActivity());
            }
        });
    }

    /**
     * Shared result handler for login and register. On code 200 it stores the phone under
     * "User_Tel" and, when a LoginInfo is present, the token under "User_Token", refreshes the
     * profile, resets tutorial state and routes by jump type; other codes show the server message.
     */
    ResponseCallback resultCallback = new ResponseCallback() {

        @Override
        public void onSuccess(BaseBean result) {
            view.hideLoading();

            Bean resultBean = (Bean) result;

            if (200 == resultBean.getErrorCode()) {
                PrefUtils.putString2("User_Tel", mobile);
                LoginInfo info = (LoginInfo) resultBean.getValues();

                if (info != null) {
                    PrefUtils.putString2("User_Token", info.getToken());

                    ProfileRepository modelInterface = new ProfileRepository();
                    // The profile refresh gets a null callback, so its result is not observed
                    // here.
                    modelInterface.getUserInfo(null);
                    TutorialPrefs.saveTemplateToken("");
                    TutorialPrefs.saveSignedUp(true);

                    // Sign-up analytics are sent only when the reply marks the account as new.
                    if (info.isNewuser()) {
                        Analytics.registerUser(mobile);
                        Analytics.trackStatus("SignupAndLogin", "signup_success");
                    }

                    // Each of the three known jump types finishes every open activity and opens
                    // its screen directly: free week, deposit payment built from the reply's
                    // method, amount and currency, or home with onboarding opened on top.
                    if (LoginInfo.JUMP_TYPE_FREEWEEK == info.getJumpType()) {
                        AbroadApplication.getInstance().finishAllActivities();
                        PageJumper.toFreeWeek(view.hostActivity(), pageFromId);
                    } else if (LoginInfo.JUMP_TYPE_NEED_DEPOSIT == info.getJumpType()) {
                        AbroadApplication.getInstance().finishAllActivities();
                        Wallet wallet = new Wallet();
                        wallet.setPaymentMethod(info.getPaymentMethod());
                        wallet.setDepositAmount(info.getDepositToPay());
                        wallet.setDepositCurrency(info.getDepositCurrency());
                        PageJumper.toDepositOrRefund(view.hostActivity(),wallet, pageFromId);
                    } else if (LoginInfo.JUMP_TYPE_ONE_LAST_STEP == info.getJumpType()) {
                        AbroadApplication.getInstance().finishAllActivities();
                        PageJumper.toHome(view.hostActivity(), pageFromId);
                        PageJumper.toOnboarding(view.hostActivity(), pageFromId);
                    } else {
                        // Any other jump type reports success to the view first, then queues
                        // MSG_JUMP so home navigation runs on a later pass of the message loop;
                        // after release the jump is not queued.
                        view.onLoginSuccess(info);
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_JUMP);
                        }
                    }
                }
            } else {
                view.showError(resultBean.getMsg());
            }
        }

        @Override
        public void onError(Throwable throwable, int errorCode) {
            view.hideLoading();
            view.showNetworkError(throwable, errorCode);
        }
    };

    /**
     * Runs for each handler message. MSG_TICK subtracts one step and either shows whole seconds
     * left and reschedules, or finishes at zero; e.g. remainingMs 2000 becomes 1000 and shows 1,
     * and the next tick reaches 0 and calls onCountdownFinished.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                remainingMs -= tickMs;
                if (remainingMs > 0) {
                    view.showCountdown(remainingMs / tickMs);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_TICK, tickMs);
                    }
                } else {
                    view.onCountdownFinished();
                }
                break;
            case MSG_JUMP:
                // Finishes all activities, then goes home tagged "Login" and, if PageJumpRouter
                // holds a pending jump, resumes it from the same activity; a null hostActivity
                // skips navigation.
                AbroadApplication.getInstance().finishAllActivities();
                Activity activity = view.hostActivity();
                if (activity != null) {
                    PageJumper.toHome(activity, "Login");
                    if (PageJumpRouter.getInstance().hasPendingJump()) {
                        PageJumpRouter.getInstance().resumePendingJump(activity);
                    }
                }
                break;
            case MSG_HIDE_LOADING:
                view.hideLoading();
                break;
        }
    }

    /**
     * Call when the view is torn down: it discards pending ticks and jumps and nulls the handler
     * so no later message reaches dispatchMessage.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Forwards messages to the presenter returned by getRef; when that is null the message is
     * dropped.
     */
    private static class CountdownHandler extends WeakHandler<VerifyCodePresenter> {
        public CountdownHandler(VerifyCodePresenter ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            VerifyCodePresenter presenter = getRef();
            if (null != presenter) {
                presenter.dispatchMessage(msg);
            }
        }
    }

}
