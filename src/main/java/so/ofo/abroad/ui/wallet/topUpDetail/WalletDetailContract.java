/*
 * Pairs the wallet detail list screen with its presenter: the view reports refresh and load-more
 * requests by type, and the presenter answers through the list, empty, message, warning and
 * loading calls.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.WalletDetail;

public interface WalletDetailContract {
    public interface DetailView {
        void setPresenter(Presenter presenter);
        void showList(List<WalletDetail> details);
        void showMessage(String message);
        void showWarning(String message);
        void showEmpty();
        Activity getHostActivity();
        void showLoading();
        void hideLoading();
    }

    public interface Presenter {
        void refresh(String type);
        void loadMore(String type);
    }
}
