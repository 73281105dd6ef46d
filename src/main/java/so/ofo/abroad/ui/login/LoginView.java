package so.ofo.abroad.ui.login;

import android.app.Activity;

import so.ofo.abroad.bean.CountryBean;

/**
 * The presenter drives all of this screen's UI through this interface, which the fragment
 * implements.
 */
public interface LoginView {
    void hideError();
    void showEmailError(String msg);

    void setEmailInputVisible(boolean visible);

    void showError();

    /**
     * Shows msg in a dialog with a sign-up button.
     *
     * @param msg
     */
    void showSignUpPrompt(String msg);

    /**
     * Shows msg in a dialog with a log-in button.
     *
     * @param msg
     */
    void showLoginPrompt(String msg);

    void hideLoading();

    void onSignUpSuccess();

    void onLoginSuccess();

    void showCountry(CountryBean country);

    void showLoading();

    Activity getHostActivity();

}
