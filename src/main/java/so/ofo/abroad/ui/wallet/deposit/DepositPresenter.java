/*
 * Loads the user's deposit details and moves the deposit into the balance, driving a DepositView
 * through DepositRepository. Each action shows the loading state and starts an asynchronous
 * request. Whichever callback runs hides loading first, then shows the data or an error.
 */
package so.ofo.abroad.ui.wallet.deposit;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DepositDetailBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.freeweek.FreeWeekView;

public class DepositPresenter extends BasePresenter<FreeWeekView> {

    private DepositRepository repository;
    private DepositView view;

    public DepositPresenter(DepositView view) {
        repository = new DepositRepository();
        this.view = view;
    }

    /**
     * Only a reply whose error code is 200 and which carries a non-null detail and a non-null
     * deposit reaches showDeposit; a 200 reply missing either is dropped without any message.
     */
    public void getDeposit() {

        view.showLoading();
        repository.fetchDepositDetail(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean dataBean) {
                view.hideLoading();

                // The cast holds because fetchDepositDetail passes on the Retrofit body typed
                // Bean<DepositDetailBean>.
                Bean<DepositDetailBean> bean = (Bean<DepositDetailBean>) dataBean;
                if (bean != null && bean.getErrorCode() == 200) {
                    DepositDetailBean detailBean = bean.getValues();
                    if (detailBean != null) {
                        if (detailBean.getDeposit() != null) {
                            view.showDeposit(detailBean.getDeposit());
                        }
                    }
                } else {
                    // When the bean is null, the handler gets code 0 and an empty message.
                    ApiErrorHandler.showApiError(view.getActivity(), bean != null ? bean.getErrorCode() : 0, bean != null ? bean.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable t, int httpStatusCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, httpStatusCode);
            }
        });
    }

    /**
     * Success hands the whole bean to showTransferResult, while a non-200 reply shows only its
     * message through showMessage instead of ApiErrorHandler.
     */
    public void depositToBalance() {

        view.showLoading();
        repository.transferToBalance(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean dataBean) {
                view.hideLoading();

                Bean bean = (Bean) dataBean;
                if (bean != null && bean.getErrorCode() == 200) {
                    view.showTransferResult(bean);

                } else {
                    view.showMessage(bean != null ? bean.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable t, int httpStatusCode) {

                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), t, httpStatusCode);
            }
        });
    }
}
