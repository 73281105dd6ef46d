/*
 * Screen callbacks that ReportQrPresenter drives for loading, messages and end-payment results.
 */
package so.ofo.abroad.ui.reportqr;

import so.ofo.abroad.bean.EndPayBean;

public interface ReportQrView {
    void showMessage(String msg);

    void showEndPay(EndPayBean endPayBean);

    void showLoading();

    void hideLoading();
}
