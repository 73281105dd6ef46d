/*
 * Loads one page of earnings for the view: it shows a spinner, sends the request through
 * EarningsRequest, and hides the spinner on any reply. A body whose error code is 200 goes to the
 * view, any other code goes to ApiErrorHandler, and an empty body or transport failure asks the
 * view to retry the same page.
 */
package so.ofo.abroad.ui.crowdsourcecharge.earnings;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

public class EarningsPresenter {

    private EarningsView view;
    private EarningsRequest request;
    private BaseCommonTitleActivity activity;

    public EarningsPresenter(BaseCommonTitleActivity activity , EarningsView view) {
        this.view = view;
        this.activity = activity;
        request = new EarningsRequest();
    }

    public void loadEarnings(final int page) {
        view.showLoading();
        request.requestEarnings(page, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean bean = (Bean) baseBean;
                // This code is read from the body and is separate from the HTTP status.
                if (bean.getErrorCode() == 200) {
                    view.showEarnings(baseBean);
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int errorStatus) {
                view.hideLoading();
                view.retryLoad(page);
            }
        });


    }
}
