/*
 * Presenter for a group pass screen. It loads a pass policy, adds and removes members by phone
 * number and country code, and supplies the current country, sending each result to a
 * GroupPassView. Each network call shows loading first and hides it in both callbacks before
 * routing the outcome. Only errorCode 200 counts as success. The view and the GroupPassService are
 * both set once in the constructor and kept for the presenter's life.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import so.ofo.abroad.bean.AddPassBean;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.utils.CountryUtil;

public class GroupPassManagePresenter {
    private GroupPassService api;
    private GroupPassView view;

    public GroupPassManagePresenter(GroupPassView view) {
        this.view = view;
        this.api = new GroupPassService();
    }

    /**
     * The policy reaches view.onPolicyLoaded only on code 200. Any other code goes to
     * ApiErrorHandler.showApiError, and transport failures go to showIoError.
     */
    public void loadPassPolicy(String passId) {
        view.showLoading();
        api.queryGroupPass(passId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean<PassPolicy> bean = (Bean<PassPolicy>) response;
                if (bean != null && bean.getErrorCode() == 200) {
                    view.onPolicyLoaded(bean.getValues());
                } else {
                    ApiErrorHandler.showApiError(view.getContext(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getContext(), e, code);
            }
        });
    }


    /**
     * Runs synchronously, with no loading state and no network call. The country comes straight
     * from CountryUtil.
     */
    public void loadCountry() {
        CountryBean currentCountry = CountryUtil.getCurrentCountry();
        view.onCountryLoaded(currentCountry);
    }

    /**
     * The service takes its arguments in the order phone, country code, id, which reverses this
     * method's id-first order. Keep both sides aligned when editing either one.
     */
    public void addPass(String id, String countryCode, String phoneNumber) {
        view.showLoading();
        api.addMember(phoneNumber, countryCode, id, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean<AddPassBean> bean = (Bean<AddPassBean>) response;
                if (bean != null && bean.getErrorCode() == 200) {
                    view.onAddPassSuccess(bean.getValues());
                } else if (bean!=null && bean.getErrorCode() == 71010){
                    view.onPassAlreadyAdded();
                } else{
                    view.showError(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int httpCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getContext(), e, httpCode);
            }
        });
    }

    /**
     * Uses the same argument reordering as addPass. Only the code of the String payload is read,
     * never its value.
     */
    public void removePass(String passId, String countryCode, String phoneNumber) {
        view.showLoading();
        api.removeMember(phoneNumber, countryCode, passId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                view.hideLoading();
                Bean<String> bean = (Bean<String>) response;
                if (bean != null && bean.getErrorCode() == 200) {
                    view.onPassRemoved();
                } else {
                    ApiErrorHandler.showApiError(view.getContext(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e, int httpCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getContext(), e, httpCode);
            }
        });
    }
}
