/*
 * Connects the home screen to HomeModel and ProfileRepository and turns successful responses into
 * ItemCallback calls: user info goes to onItemSelected, a stored push token to onDismiss, update
 * data to onItemAction. The body's own error code decides success; for user info and push token
 * any code other than 200 is handed to ApiErrorHandler.handleUnauthorized with the activity.
 * Creating the presenter also starts a lock password upload.
 */
package so.ofo.abroad.ui.home;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UpdateVersionBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.unlock.LockPasswordModel;
import so.ofo.abroad.utils.Logger;

public class HomePresenter extends BasePresenter<ItemCallback> {
  private String tag = "OfoHomePresenter";
  private HomeModel model;
  private ProfileRepository profileModel;
  private ItemCallback view;
  private OfoHomeActivity activity;

  public HomePresenter(OfoHomeActivity activity, ItemCallback view) {
    model = new HomeModel();
    profileModel = new ProfileRepository();
    this.view = view;
    this.activity = activity;
    // Called from the constructor, so every new presenter starts one lock upload before any other
    // request.
    updateLockPwds();
  }

  public void getUser() {
    Logger.logDebug(tag,
        "isHasCacheLocation:" + LocationHelper.getInstance().hasValidLocation());
    // Without a valid cached location no request is made and the view gets no callback at all.
    if (!LocationHelper.getInstance().hasValidLocation()) {
      return;
    }

    profileModel.getUserInfo(new so.ofo.abroad.callback.ResponseCallback() {
      @Override public void onSuccess(BaseBean data) {
        Bean bean = (Bean) data;
        // This is the error code inside the response body, separate from the HTTP status already
        // checked in the model; 200 means success.
        if (bean.getErrorCode() == 200) {
          view.onItemSelected((UserInfo) bean.getValues());
        } else {
          ApiErrorHandler.handleUnauthorized(activity, bean.getErrorCode());
        }
      }

      @Override public void onError(Throwable t, int code) {

      }
    });
  }

  public void savePushToken(String token) {
    model.uploadPushToken(token, new so.ofo.abroad.callback.ResponseCallback() {
      @Override public void onSuccess(BaseBean data) {
        Bean bean = (Bean) data;
        if (bean.getErrorCode() == 200) {
          view.onDismiss();
        } else {
          ApiErrorHandler.handleUnauthorized(activity, bean.getErrorCode());
        }
      }

      @Override public void onError(Throwable t, int code) {

      }
    });
  }

  public void getUpdateVersion(String hotfixVersion, String moblietype, String systemversion) {
    model.fetchUpdateVersion(hotfixVersion, moblietype, systemversion, new so.ofo.abroad.callback.ResponseCallback() {
      @Override public void onSuccess(BaseBean data) {
        Bean bean = (Bean) data;
        if (bean.getErrorCode() == 200) {
          // The cast matches the Bean<UpdateVersionBean> type parsed in HomeModel; bodies with any
          // code other than 200 are dropped without reaching the view.
          UpdateVersionBean versionBean = (UpdateVersionBean) bean.getValues();
          view.onItemAction(versionBean);
        }
      }

      @Override public void onError(Throwable t, int code) {

      }
    });

  }

  public void getCCCByLocation(double longitude, double latitude) {
    model.fetchCountryByLocation(longitude, latitude, new so.ofo.abroad.callback.ResponseCallback() {
      @Override public void onSuccess(BaseBean data) {
      }

      @Override public void onError(Throwable t, int code) {

      }
    });

  }

  public void updateLockPwds() {
    // A new LockPasswordModel is created on each call and no reference to it is kept.
    new LockPasswordModel().uploadCurrentLock();
  }
}
