/*
 * Callbacks that GroupPassManagePresenter drives: loading toggles around each request, one method
 * per result, and getContext supplies the Activity handed to ApiErrorHandler.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import android.app.Activity;

import so.ofo.abroad.bean.AddPassBean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.PassPolicy;

public interface GroupPassView {

    void showError(String msg);

    void onPolicyLoaded(PassPolicy policy);

    void onCountryLoaded(CountryBean country);

    void onAddPassSuccess(AddPassBean addPassBean);

    void onPassAlreadyAdded();

    void onPassRemoved();

    void showLoading();

    void hideLoading();

    Activity getContext();
}
