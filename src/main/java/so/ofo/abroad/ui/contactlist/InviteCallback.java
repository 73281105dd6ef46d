/*
 * Handles a response by hiding the progress indicator first. On body error code 200 it puts the
 * response message into the view's header tip. Other codes and transport errors are shown through
 * ApiErrorHandler. The view and activity are reached through the presenter field, which must be
 * set before either callback runs.
 */
package so.ofo.abroad.ui.contactlist;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.network.ApiErrorHandler;

class InviteCallback implements so.ofo.abroad.callback.ResponseCallback {

    ContactListPresenterImpl presenter;

    @Override
    public void onSuccess(BaseBean baseBean) {
        presenter.view.hideProgress();
        Bean result = (Bean) baseBean;
        if (result != null && result.getErrorCode() == 200) {
            presenter.view.setHeaderTip(result.getMsg());
        } else {
            ApiErrorHandler.showApiError(presenter.activity, result.getErrorCode(), result.getMsg());
        }
    }

    @Override
    public void onError(Throwable throwable, int errorCode) {
        presenter.view.hideProgress();
        ApiErrorHandler.showIoError(presenter.view.getActivity(), throwable, errorCode);
    }
}
