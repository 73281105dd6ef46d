/*
 * Runs logout for the settings screen. It shows loading, calls SettingsModel, and checks the
 * parsed bean's errorCode. A code of 200 is reported to the view as success; any other code goes
 * to ApiErrorHandler.showApiError with the code and message. I/O and parse failures go to
 * showIoError instead.
 */
package so.ofo.abroad.ui.settings;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;

public class SettingsPresenter extends BasePresenter<SettingsView> {
    private SettingsModel model = new SettingsModel();
    /**
     * These fields are separate from anything BasePresenter holds, and logout uses only these.
     */
    private SettingsView view;
    private Activity activity;

    public SettingsPresenter(Activity activity, SettingsView view) {
        this.activity = activity;
        this.view = view;
    }

    public void logout() {
        view.showLoading();
        model.requestLogout(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean bean = (Bean) response;

                if (bean.getErrorCode() == 200) {
                    view.onLogoutSuccess(bean);
                } else {
                    ApiErrorHandler.showApiError(activity, bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int errCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, e, errCode);
            }
        });
    }
}
