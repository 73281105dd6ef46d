/*
 * Drives the automatic renewal screen. Each public method shows loading, starts one request
 * through RenewAutoRepository, and hides loading first in both callbacks. It then either passes
 * the server values to RenewAutoView or shows an error through ApiErrorHandler. Error code 200 is
 * the only success; other codes go to showApiError with the server's message, and transport
 * failures go to showIoError.
 */
package so.ofo.abroad.ui.renew.auto;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CancelRenewBean;
import so.ofo.abroad.bean.ExtraDayBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class RenewAutoPresenter {
    private RenewAutoView view;
    private RenewAutoRepository repository;

    public RenewAutoPresenter(RenewAutoView view) {
        this.view = view;
        this.repository = new RenewAutoRepository();
    }

    public void cancelRenew(String policyId) {
        view.showLoading();
        repository.fetchCancelRenewInfo(policyId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                // The repository passes on Retrofit's parsed body, which it declared as
                // Bean<CancelRenewBean>, so this unchecked cast matches it.
                Bean<CancelRenewBean> dataObjectBean = (Bean<CancelRenewBean>) bean;
                if (dataObjectBean != null && dataObjectBean.getErrorCode() == 200) {
                    view.showCancelRenew(dataObjectBean.getValues());
                } else {
                    // A non-200 result is shown with the server's own code and message.
                    ApiErrorHandler.showApiError(view.getActivity(), dataObjectBean.getErrorCode(), dataObjectBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                // The code here is the 600 the repository uses for both network errors and missing
                // bodies.
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    /**
     * No arguments are taken, and on success no values are read; the view only gets the success
     * signal.
     */
    public void cancelGmp() {
        view.showLoading();
        repository.cancelGmp(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean dataObjectBean = (Bean) bean;
                // The repository calls onSuccess only with a non-null body, and this check guards
                // the cast result before reading the code.
                if (dataObjectBean != null) {
                    if (dataObjectBean.getErrorCode() == 200) {
                        view.onGmpCancelSuccess();
                    } else {
                        ApiErrorHandler.showApiError(view.getActivity(), dataObjectBean.getErrorCode(), dataObjectBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

    /**
     * cancelType is passed through unchanged; the repository sends it as a decimal string.
     */
    public void loadExtraDays(String policyId, int cancelType) {
        view.showLoading();
        repository.fetchExtraDays(policyId, cancelType, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean<ExtraDayBean> dataObjectBean = (Bean<ExtraDayBean>) bean;
                if (dataObjectBean != null && dataObjectBean.getErrorCode() == 200) {
                    // The values object goes to the view unchanged.
                    view.showExtraDays(dataObjectBean.getValues());
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), dataObjectBean.getErrorCode(), dataObjectBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }
}
