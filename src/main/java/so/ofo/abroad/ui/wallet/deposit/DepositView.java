/*
 * Screen contract for the deposit page: it shows the deposit, loading state, transfer results and
 * messages, and supplies an Activity for error handling.
 */
package so.ofo.abroad.ui.wallet.deposit;

import android.app.Activity;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;

public interface DepositView {

    void showDeposit(DepositDetailBean.DepositBean depositBean);
    void showLoading();

    void hideLoading();

    Activity getActivity();

    void showTransferResult(Bean bean);

    void showMessage(String message);
}
