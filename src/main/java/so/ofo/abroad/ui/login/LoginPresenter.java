/*
 * Validates login and sign-up input and sends verification-code requests on behalf of a LoginView,
 * then turns server replies into view calls. Each request follows the same path: show loading,
 * wait for LocationHelper to report a location, call VerifyCodeRepository, then hide loading and
 * choose a view reaction by the reply's error code. The hidden-email flag read in start decides
 * whether sign-up validates the email. A fixed per-country table of PolicyYearBean values lets the
 * view choose which policy text to show.
 */
package so.ofo.abroad.ui.login;

import android.location.Location;

import java.util.HashMap;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.PolicyYearBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.login.verifycode.VerifyCodeRepository;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.EmailUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.VerifyUtils;

public class LoginPresenter extends BasePresenter<LoginView> {
    private LoginView view;
    private VerifyCodeRepository verifyCodeModel;
    /**
     * Keyed by two-letter country code. Codes not added here give null from getPolicyYear, and the
     * view treats null as the default single-link policy text.
     */
    private HashMap<String, PolicyYearBean> policyYears;
    /**
     * Set by start from preferences, and while true verifySignUpInfo skips email validation. It
     * stays false if start is never called, which is the case on the login page.
     */
    private boolean emailInputHidden;

    public LoginPresenter(LoginView view) {
        this.view = view;
        verifyCodeModel = new VerifyCodeRepository();
        policyYears = new HashMap<>();
        policyYears.put("GB", new PolicyYearBean("11", "16"));
        policyYears.put("IL", new PolicyYearBean("11", "18"));
        policyYears.put("US", new PolicyYearBean("11", "18"));
        policyYears.put("KZ", new PolicyYearBean("10", "14"));
        policyYears.put("KR", new PolicyYearBean("10", "15"));
        policyYears.put("SG", new PolicyYearBean("10", "16"));
        policyYears.put("AU", new PolicyYearBean("10", "18"));
        policyYears.put("JP", new PolicyYearBean("11", "14"));
        policyYears.put("NL", new PolicyYearBean("01", ""));
        policyYears.put("AT", new PolicyYearBean("01", ""));
        policyYears.put("CZ", new PolicyYearBean("01", ""));
        policyYears.put("PT", new PolicyYearBean("01", ""));
        policyYears.put("ES", new PolicyYearBean("01", ""));
        policyYears.put("IT", new PolicyYearBean("01", ""));
    }

    public void start() {
        // A missing preference defaults to false, so the email field is shown unless the flag was
        // saved as true.
        emailInputHidden = PrefUtils.getBoolean("IS_NOT_SHOW_INPUT_EMAIL", false);
        view.setEmailInputVisible(!emailInputHidden);
    }

    public void verifySignUpInfo(String email, String mobile) {
        boolean bMobile = true;
        boolean bEmail = true;
        // Email and mobile are checked independently so both errors can appear at once; a code is
        // sent only when both checks pass.
        if (!emailInputHidden) {
            EmailUtils.VerifyResults emailResult = EmailUtils.verifyEmail(email);
            if (emailResult != EmailUtils.VerifyResults.VALID) {
                bEmail = false;
                view.showEmailError(EmailUtils.getErrorMessage(emailResult));
            }
        }
        if (VerifyUtils.isDigits(mobile)) {
            view.hideError();
        } else {
            bMobile = false;
            view.showError();
        }
        if (bMobile && bEmail) {
            // The calling code is read from the current country at this moment, not from the value
            // the fragment stored in showCountry.
            sendVerifyCode(email, mobile, CountryUtil.getCurrentCountry().getCountryCallingCode());
        }
    }

    private void sendVerifyCode(final String email, final String mobile, final String countryCode) {
        view.showLoading();
        // The request is sent only from onLocation, and the location object itself is not passed
        // on.
        LocationHelper.getInstance().start(view.getHostActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                verifyCodeModel.sendVerifyCodeWithEmail(mobile, countryCode, email, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        view.hideLoading();
                        Bean bean = (Bean) baseBean;
                        // The reply must be a Bean or the cast throws. 20008 opens a prompt
                        // offering the login page, 200 continues sign-up through onSignUpSuccess,
                        // and any other code goes to the generic API error display.
                        if (20008 == bean.getErrorCode()) {
                            view.showLoginPrompt(bean.getMsg());
                        } else if (200 == bean.getErrorCode()) {
                            view.onSignUpSuccess();
                        } else {
                            ApiErrorHandler.showApiError(view.getHostActivity(), bean.getErrorCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable error, int code) {
                        view.hideLoading();
                        ApiErrorHandler.showIoError(view.getHostActivity(), error, code);
                    }
                });
            }

            @Override
            public void onReady() {
                // This callback only hides loading; no request is sent from it.
                view.hideLoading();
            }
        });
    }

    /**
     * Login counterpart of sendVerifyCode: the same location-then-request flow, but the code is
     * sent by SMS using the caller's number and calling code.
     */
    public void verifyCode(final String mobile, final String countryCode) {
        view.showLoading();
        LocationHelper.getInstance().start(view.getHostActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                verifyCodeModel.sendVerifyCodeBySms(mobile, countryCode, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        view.hideLoading();
                        Bean bean = (Bean) baseBean;
                        // 20009 offers the sign-up page, 200 hands the form to the navigator
                        // through onLoginSuccess, and anything else shows the API error.
                        if (20009 == bean.getErrorCode()) {
                            view.showSignUpPrompt(bean.getMsg());
                        } else if (200 == bean.getErrorCode()) {
                            view.onLoginSuccess();
                        } else {
                            ApiErrorHandler.showApiError(view.getHostActivity(), bean.getErrorCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable error, int code) {
                        view.hideLoading();
                        // I/O failures carry an extra code, which is passed through to the error
                        // display alongside the throwable.
                        ApiErrorHandler.showIoError(view.getHostActivity(), error, code);
                    }
                });
            }

            @Override
            public void onReady() {
                view.hideLoading();
            }
        });
    }


    /**
     * Runs on each resume, so a country picked in the country list is reflected in the flag, the
     * calling code and the policy text.
     */
    public void onResume() {
        CountryBean country = CountryUtil.getCurrentCountry();
        view.showCountry(country);
    }

    /**
     * Returns null for codes absent from the table, e.g. "FR".
     */
    public PolicyYearBean getPolicyYear(String countryCode) {
        return policyYears.get(countryCode);
    }
}
