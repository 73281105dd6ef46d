/*
 * Share-only counterpart to FreeWeekPresenter.getFreeShareMsg, for screens that implement
 * FreeWeekShareView. It shows loading, requests the share message from FreeWeekRepository, and
 * hides loading whenever an answer arrives. On server code 200 the bean's values are cast to
 * ShareBean and shown. Any other code goes to ApiErrorHandler against the activity. Transport
 * failures show nothing.
 */
package so.ofo.abroad.ui.freeweek;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;

public class FreeWeekSharePresenter extends BasePresenter<FreeWeekShareView> {

    private FreeWeekShareView view;
    private Activity activity;

    private FreeWeekRepository repository;

    public FreeWeekSharePresenter(Activity activity, FreeWeekShareView view) {

        this.repository = new FreeWeekRepository();
        this.view = view;
        this.activity = activity;
    }

    public void getFreeShareMsg() {
        view.showLoading();
        repository.requestFreeShareMsg(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                view.hideLoading();
                Bean bean = (Bean) result;
                if (bean != null && bean.getErrorCode() == 200) {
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
