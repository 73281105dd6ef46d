/*
 * Links the wallet screen to its presenter: the view shows the wallet and loading state, and it
 * receives a WalletCallback to ask for a reload or a pass record.
 */
package so.ofo.abroad.ui.wallet.mywallet;

import android.app.Activity;

import so.ofo.abroad.bean.Wallet;

public interface WalletContract {

    public interface WalletCallback {
        void onSuccess();
        void onError(String passId);
    }

    public interface WalletView {

        void showWallet(Wallet wallet);
        void setCallback(WalletCallback walletCallback);
        void showLoading();

        void hideLoading();

        Activity getActivity();
    }
}
