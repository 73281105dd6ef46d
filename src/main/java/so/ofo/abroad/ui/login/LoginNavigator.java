/*
 * Callbacks a host activity implements so login and sign-up pages can submit forms, switch pages
 * and show loading.
 */
package so.ofo.abroad.ui.login;

public interface LoginNavigator {
    void onPageFinished();

    void submitForm(String telephone, String countryCode, String email, String fromPage);

    void onPageChanged(int pageType);

    void setNextEnabled(boolean enable);

    void showLoading();

    void hideLoading();
}
