/*
 * Drives the free-week screen. Each request shows the view's loading state, asks
 * FreeWeekRepository for data, and hides loading whenever the repository answers. getFreeMsg
 * passes the whole bean to showFreeWeek when the server code is 200, and the server message to
 * showError otherwise. getFreeShareMsg unwraps a ShareBean for showShareMsg or passes the code and
 * message to ApiErrorHandler. Transport failures and bad HTTP responses only hide loading and show
 * no message.
 */
package so.ofo.abroad.ui.freeweek;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;

public class FreeWeekPresenter extends BasePresenter<FreeWeekView> {

    private FreeWeekView view;
    private Activity activity;

    private FreeWeekRepository repository;

    public FreeWeekPresenter(Activity activity, FreeWeekView view) {

        this.repository = new FreeWeekRepository();
        this.view = view;
        this.activity = activity;
    }

    public void getFreeMsg() {

        view.showLoading();
        repository.requestFreeWeekDetail(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                view.hideLoading();
                Bean bean = (Bean) result;
                // A null bean shows nothing beyond hiding the loading state.
                if (bean != null) {
                    // 200 here is the success code inside the body, checked separately from the
                    // HTTP status that the repository has already tested.
                    if (bean.getErrorCode() == 200) {
                        view.showFreeWeek(bean);
                    } else {
                        view.showError(bean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
            }
        });
    }

    public void getFreeShareMsg() {
        view.showLoading();
        repository.requestFreeShareMsg(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                view.hideLoading();
                Bean bean = (Bean) result;
                if (bean != null && bean.getErrorCode() == 200) {
                    // The cast matches the Bean<ShareBean> type that requestFreeShareMsg asks the
                    // API for.
                    ShareBean data = (ShareBean) bean.getValues();
                    view.showShareMsg(data);
                } else {
                    // When the bean is null, code 0 and an empty message are reported instead.
                    ApiErrorHandler.showApiError(activity, bean != null ? bean.getErrorCode() : 0, bean != null ? bean.getMsg() : "");
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
            }
        });
    }
}
