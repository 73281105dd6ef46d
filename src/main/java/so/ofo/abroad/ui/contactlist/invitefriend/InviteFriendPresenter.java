/*
 * Loads the user's invite history for the invite-friend screen. It may first show a permission tip
 * based on two stored flags, then asks InviteRecordModel for the records and routes the outcome to
 * the view. Both callback paths hide the loading indicator first, then either show the records or
 * pass the error to ApiErrorHandler with the view's activity.
 */
package so.ofo.abroad.ui.contactlist.invitefriend;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.utils.PrefUtils;

/**
 * 邀请朋友 presenter 实现
 */
public class InviteFriendPresenter {

    private InviteFriendView view;
    private final InviteRecordModel model;

    public InviteFriendPresenter(InviteFriendView view) {
        this.view = view;
        model = new InviteRecordModel();
    }

    public void loadInviteRecords() {
        // The tip appears only when both stored flags are false or unset, and the request below is
        // sent either way.
        if (!PrefUtils.getBoolean("contactsPermission", false) && !PrefUtils.getBoolean("inviteRecords", false)) {
            view.showPermissionTip();
        }
        model.requestInviteRecords(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean value) {
                view.hideLoading();
                Bean bean = (Bean) value;
                // An HTTP success can still carry an API failure: only a body error code of 200
                // leads to the records being shown.
                if (bean == null || bean.getErrorCode() != 200) {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                } else {
                    view.showInviteRecords((InviteRecordBean) bean.getValues());
                }
            }

            @Override
            public void onError(Throwable throwable, int errorCode) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), throwable, errorCode);
            }
        });
    }

}
