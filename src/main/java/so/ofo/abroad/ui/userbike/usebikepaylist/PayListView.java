/*
 * Contract that PayListPresenter drives: spinners, list or failure display, enabling the pay
 * button, payment toasts and the account to charge. getActivity supplies the host for navigation
 * and error display.
 */
package so.ofo.abroad.ui.userbike.usebikepaylist;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.ui.userbike.home.BikeStage;

public interface PayListView extends BikeStage{
    void showPaymentFailure(String  message);

    void showLoading();

    void hideLoading();

    void startButtonLoading();

    void stopButtonLoading();

    void showPayAccounts(List<PaymentAccount> list);

    void getPayListFail();

    void disablePayButton();

    void enablePayButton();

    Activity getActivity();

    void resetButton();

    void showPaymentCanceled(String message);

    void setSelPayment(PaymentAccount selectedAccount);

    void reloadPayList();
    
}
