package so.ofo.abroad.ui.wallet.pass;

import so.ofo.abroad.bean.BaseBean;

/**
 * Callbacks a pass presenter uses to drive its screen.
 */
public interface PassView {

    void showMessage(String message);

    void showToast(String message);

    void showDialog(String title, String content);

    void setSubmitEnabled(boolean submitEnabled);

    void showEmptyState();

    void showNotice(String passDesc);

    void hideEmptyState();

    void showTitle(String name);

    void showPrice(String prependPrefix);

    void showLoading();

    void showError(String message);

    void hideLoading();

    void showResult(BaseBean baseBean);

    void finishPage();

    /**
     * Controls only the progress indicator, separate from showLoading and hideLoading.
     */
    void setProgressVisible(boolean visible);

    void refreshPage();

    /**
     * A pass was bought; days is the validity the reply gives ("" when it gives none).
     */
    void showDays(String days);

    /**
     * A payment method was added while the page was open.
     */
    void onPaymentAdded();
}
