package so.ofo.abroad.ui.contactlist.invitefriend;

import android.app.Activity;

import so.ofo.abroad.bean.InviteRecordBean;

/**
 * 邀请好友页面
 */
public interface InviteFriendView {

    /**
     * 显示邀请记录
     *
     * @param records 历史邀请记录
     */
    void showInviteRecords(InviteRecordBean records);

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 返回当前activity
     *
     * @return 当前页面对象
     */
    Activity getActivity();

    /**
     * 显示权限提示
     */
    void showPermissionTip();

}
