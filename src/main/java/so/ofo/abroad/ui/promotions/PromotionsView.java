/*
 * Screen contract that PromotionsPresenter drives: loading state, exchange results, messages, the
 * card-added event, and the Activity used for location lookups and dialogs.
 */
package so.ofo.abroad.ui.promotions;

import android.app.Activity;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.ui.MessageFormatter;

public interface PromotionsView extends MessageFormatter {
    void showMessage(String msg);

    void showExchangeResult(Bean bean);

    void showErrorMessage(String msg);

    void showLoading();

    void hideLoading();

    void onAddPaymentSuccess();

    Activity getActivity();
}
