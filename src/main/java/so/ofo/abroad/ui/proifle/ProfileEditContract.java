/*
 * Pairs the profile editor's presenter, which sends one field change or check per call, with the
 * view it reports to; the view shows or hides loading and receives each accepted value, the
 * student-email result or the logout reply.
 */
package so.ofo.abroad.ui.proifle;

import so.ofo.abroad.bean.BaseBean;

public class ProfileEditContract {


    public interface ProfileEditPresenter {
        void updateNickname(String nickname);
        void updateAvatar(String path);
        void logout();
        void updateEmail(String email);
        void checkStudentEmail(String email);
        void updateGender(int gender);
        void updateIdNumber(String idNumber);

    }


    public interface ProfileEditView {
        void setPresenter(ProfileEditPresenter presenter);
        void showNickname(String nickname);
        void showEmail(String email);
        void showLogout(BaseBean baseBean);
        void showAvatar(String avatar, BaseBean baseBean);
        void showLoading();
        void hideLoading();
        void showStudentVerified(String with);
        void showStudentError(String errorMsg);
        void showGender(int gender);
        void showIdNumber(String idNumber);
    }
}
