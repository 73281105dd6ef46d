/*
 * Presenter for the wallet screen: it loads the wallet through WalletModel and shows either the
 * wallet or an error. It also registers itself as the view's WalletCallback, so the view can ask
 * for a reload or a pass record.
 */
package so.ofo.abroad.ui.wallet.mywallet;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class WalletPresenter implements WalletContract.WalletCallback {

    private WalletModel model;
    private WalletContract.WalletView view;

    public WalletPresenter(WalletContract.WalletView view) {
        model = new WalletModel();
        this.view = view;
        // Registering here lets the view call back as soon as the presenter exists.
        view.setCallback(this);
    }

    @Override
    public void onSuccess() {
        loadWallet();
    }

    public void loadWallet() {

        view.showLoading();
        model.fetchWallet(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean dataBean) {
                view.hideLoading();
                // The cast and the missing null check hold because fetchWallet calls onSuccess
                // only with a non-null Bean<Wallet> body.
                Bean<Wallet> bean = (Bean<Wallet>) dataBean;
                if (bean.getErrorCode() == 200) {
                    view.showWallet(bean.getValues());
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int httpStatusCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, httpStatusCode);
            }
        });
    }

    @Override
    public void onError(String passId) {
        // Records the pass without touching the loading state or reporting any outcome.
        model.addPassRecord(passId);
    }
}
