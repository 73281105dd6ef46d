/*
 * Callbacks the earnings presenter drives: loading state, results and a retry for a page.
 */
package so.ofo.abroad.ui.crowdsourcecharge.earnings;

import so.ofo.abroad.bean.BaseBean;

public interface EarningsView {

    void showLoading();

    void hideLoading();

    void showEarnings(BaseBean bean);

    void retryLoad(int page);
}
