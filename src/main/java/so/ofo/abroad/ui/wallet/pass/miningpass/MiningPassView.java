/*
 * Screen contract that MiningPassPresenter drives: detail display, three message kinds, loading
 * toggles, payment success, and the Activity used for error display.
 */
package so.ofo.abroad.ui.wallet.pass.miningpass;

import android.app.Activity;

import so.ofo.abroad.bean.MiningPassDetailBean;

public interface MiningPassView {
    void showMiningPassDetail(MiningPassDetailBean dataBean);

    void showMessage(String msg);

    Activity getContext();

    void showCancelMessage(String msg);

    void showError(String msg);

    void showLoading();

    void hideLoading();
    void onPaySuccess();
}
