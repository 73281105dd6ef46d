/*
 * Turns each profile edit into a ProfileRepository request and maps the reply onto the view. Most
 * methods show loading first, hide it when the reply arrives, and treat errorCode 200 as success:
 * the view then gets the value that was sent, while any other code or an I/O failure goes to
 * ApiErrorHandler with the stored activity. The constructor registers the presenter with the view
 * through setPresenter, so the view must be able to accept it at that point.
 */
package so.ofo.abroad.ui.proifle;

import android.app.Activity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.Portrait;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class ProfileEditPresenterImpl implements ProfileEditContract.ProfileEditPresenter {

    private ProfileEditContract.ProfileEditView view;
    private ProfileRepository repository;
    /**
     * Passed to ApiErrorHandler for every error report.
     */
    private Activity activity;

    public ProfileEditPresenterImpl(Activity activity, ProfileEditContract.ProfileEditView view) {
        repository = new ProfileRepository();
        this.view = view;
        this.activity = activity;
        view.setPresenter(this);
    }

    @Override
    public void updateNickname(final String nickname) {
        view.showLoading();
        repository.modifyNickname(nickname, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                // The cast relies on the repository handing over a Bean; modifyNickname parses its
                // reply into Bean before calling onSuccess.
                Bean result = (Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    view.showNickname(nickname);
                } else {
                    // A non-200 errorCode is shown with the server's code and message rather than
                    // updating the view.
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    @Override
    public void updateAvatar(final String path) {
        repository.modifyPortrait(path, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean result = (Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    // The view receives the local path together with the Portrait parsed from the
                    // reply's values.
                    view.showAvatar(path, (Portrait) result.getValues());
                } else {
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    @Override
    public void logout(){
        // Loading stays visible until either callback below runs; both branches hide it before
        // anything else.
        view.showLoading();
        repository.logout(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = ( Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    // The whole result bean is passed on so the view can act on the logout reply
                    // itself.
                    view.showLogout(result);
                } else {
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    @Override
    public void updateEmail(final String email) {
        view.showLoading();
        repository.modifyEmail(email, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = (Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    // Like the nickname, the view gets the email that was sent.
                    view.showEmail(email);
                } else {
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    @Override
    public void checkStudentEmail(final String email) {
        view.showLoading();
        repository.checkStudentEmail(email, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = (Bean) baseBean;
                // Unlike the other methods, both outcomes go to the view with the server message:
                // 200 means verified, any other code is a student-email error, and a null result
                // is ignored.
                if (result != null) {
                    if (result.getErrorCode() == 200) {
                        view.showStudentVerified(result.getMsg());
                    } else {
                        view.showStudentError(result.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }


    @Override
    public void updateGender(final int gender) {
        view.showLoading();
        repository.updateGender(gender, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = (Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    view.showGender(gender);
                } else {
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }

    @Override
    public void updateIdNumber(final String idNumber) {
        repository.updateIdNumber(idNumber, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                Bean result = (Bean) baseBean;
                if (result.getErrorCode() == 200) {
                    view.showIdNumber(idNumber);
                } else {
                    ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                // I/O failures here only reach ApiErrorHandler; the view is not told.
                ApiErrorHandler.showIoError(activity, throwable, code);
            }
        });
    }
}
