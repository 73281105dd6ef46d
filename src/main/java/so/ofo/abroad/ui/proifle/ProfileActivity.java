/*
 * Shows the stored user's name, e-mail, gender, phone and avatar, and lets each row open an edit
 * panel swapped into editContainer. The panel's listener callbacks write edits straight back
 * through PrefUtils, and the rows are then redrawn from the stored copy. The avatar is picked
 * through ImagePicker, and the path from onActivityResult goes to the presenter, which also
 * handles logout. The presenter field is set only through setPresenter, so it must be in place
 * before the avatar result or logout reaches it. Back closes an open panel before it leaves the
 * screen.
 */
package so.ofo.abroad.ui.proifle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.utils.CircleTransform;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.ImagePicker;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.TextUtil;

/**
 * The user's profile. Name, e-mail and gender are edited in the ProfileEditScreen panel; the
 * photo and signing out go through this screen's own presenter.
 */
public class ProfileActivity extends BaseCommonTitleActivity implements ProfileEditScreen.OnEditListener,
        ProfileEditContract.ProfileEditView, View.OnClickListener {
    /**
     * Edit types passed to ProfileEditScreen.showEditor; edit() treats only EDIT_NAME differently.
     */
    private static final int EDIT_NAME = 1;
    private static final int EDIT_EMAIL = 2;
    private static final int EDIT_GENDER = 3;
    private static final int EDIT_STUDENT_EMAIL = 4;
    private ImageView avatarView;
    private TextView nameText;
    private TextView emailText;
    private TextView genderText;
    private TextView phoneText;
    private ViewGroup editContainer;
    /**
     * Kept from the avatar tap so the camera result can read its image URI; null until the avatar
     * row is tapped.
     */
    private ImagePicker imagePicker;
    private ProfileEditContract.ProfileEditPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.profile_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        avatarView = (ImageView) findViewById(R.id.profile_avatar_iv);
        nameText = (TextView) findViewById(R.id.profile_name_tv);
        emailText = (TextView) findViewById(R.id.profile_email_tv);
        genderText = (TextView) findViewById(R.id.profile_gender_tv);
        phoneText = (TextView) findViewById(R.id.profile_phone_tv);
        editContainer = (ViewGroup) findViewById(R.id.profile_edit_container);
        // Every id here is routed to onClick below. An id added here needs a case there, or the
        // default case ignores it.
        int[] clickable = {R.id.profile_avatar_layout, R.id.profile_name_layout, R.id.profile_email_layout,
                R.id.profile_gender_layout, R.id.profile_student_layout, R.id.profile_logout_btn};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        new ProfileEditPresenterImpl(this, this);
        // Reads only the stored user; nothing is fetched here.
        showUser();
    }

    private void showUser() {
        UserInfo user = PrefUtils.getUserInfo();
        // With no stored user, the rows keep what the layout gives them.
        if (user == null) {
            return;
        }
        nameText.setText(user.getName());
        emailText.setText(user.getEmail());
        genderText.setText(TextUtil.getGenderText(this, user.getGender()));
        phoneText.setText(user.getTel());
        // An empty image URL leaves the current avatar image in place.
        if (!TextUtils.isEmpty(user.getImg())) {
            Picasso.with(this).load(user.getImg()).transform(new CircleTransform()).into(avatarView);
        }
    }

    /**
     * A fresh panel is built on each call and replaces any panel already open.
     */
    private void edit(int type) {
        UserInfo user = PrefUtils.getUserInfo();
        ProfileEditScreen screen = new ProfileEditScreen(this);
        screen.setListener(this);
        editContainer.removeAllViews();
        editContainer.addView(screen.getRootView());
        editContainer.setVisibility(View.VISIBLE);
        // Only EDIT_NAME starts with the stored name; every other type, gender and student
        // included, starts with the stored e-mail. With no stored user, the text is empty and the
        // gender is 0.
        screen.showEditor(type, user == null ? "" : type == EDIT_NAME ? user.getName() : user.getEmail(),
                user == null ? 0 : user.getGender());
    }

    private void closeEditor() {
        editContainer.removeAllViews();
        editContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_avatar_layout:
                // A new picker is made on each tap, and the field keeps the latest one for the
                // camera result.
                imagePicker = new ImagePicker(this);
                imagePicker.show();
                break;
            case R.id.profile_name_layout:
                edit(EDIT_NAME);
                break;
            case R.id.profile_email_layout:
                edit(EDIT_EMAIL);
                break;
            case R.id.profile_gender_layout:
                edit(EDIT_GENDER);
                break;
            case R.id.profile_student_layout:
                edit(EDIT_STUDENT_EMAIL);
                break;
            case R.id.profile_logout_btn:
                presenter.logout();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 8964 is the picker's gallery request, 1984 the camera's.
        Uri uri = requestCode == 8964 && data != null ? data.getData()
                : requestCode == 1984 && imagePicker != null ? imagePicker.getImageUri() : null;
        // For example, a camera result with no picker yet gives a null URI, an empty path and no
        // upload.
        String path = uri == null ? "" : ImageUtils.getFilePath(this, uri);
        if (!TextUtils.isEmpty(path)) {
            presenter.updateAvatar(path);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open panel; only a second press leaves the screen.
        if (editContainer.getVisibility() == View.VISIBLE) {
            closeEditor();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores first, then closes the panel and redraws from the stored copy, so the rows show
     * exactly what was saved.
     */
    private void saveUser(UserInfo user) {
        PrefUtils.setUserInfo(user);
        closeEditor();
        showUser();
    }

    @Override
    public void onNicknameSubmit(String nickname) {
        UserInfo user = PrefUtils.getUserInfo();
        // Changes are local only; with no stored user the submit is dropped and the panel stays
        // open.
        if (user != null) {
            user.setName(nickname);
            saveUser(user);
        }
    }

    @Override
    public void onEmailSubmit(String email) {
        UserInfo user = PrefUtils.getUserInfo();
        if (user != null) {
            user.setEmail(email);
            saveUser(user);
        }
    }

    @Override
    public void onIdNumberSubmit(String number) {
        UserInfo user = PrefUtils.getUserInfo();
        if (user != null) {
            // The panel returns the gender as a string, which is parsed into the int that the user
            // record stores.
            user.setGender(Integer.parseInt(number));
            saveUser(user);
        }
    }

    @Override
    public void onEditConfirm(String idName, String idNumber) {
        closeEditor();
        // An empty idName falls back to the student-verified text; idNumber is not used.
        DialogHelper.showSuccessDialog(this, TextUtils.isEmpty(idName) ? getString(R.string.profile_student_verified) : idName, null);
    }

    @Override
    public void onStudentIdSubmit(String studentError) {
        // The panel stays open so the entry can be corrected.
        DialogHelper.showErrorDialog(this, studentError, null);
    }

    @Override
    public void onClose(int editType) {
        closeEditor();
    }

    @Override
    public void setPresenter(ProfileEditContract.ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAvatar(String avatar, BaseBean baseBean) {
        // Loads the local file path that was just sent, not a server URL; the result bean is not
        // read.
        Picasso.with(this).load(new File(avatar)).transform(new CircleTransform()).into(avatarView);
    }

    @Override
    public void showLogout(BaseBean baseBean) {
        // Signs out without reading the result bean.
        SettingsActivity.signOut("Profile");
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    /**
     * The presenter's per-field show callbacks are left empty; the rows are refreshed from
     * PrefUtils through saveUser instead.
     */
    @Override
    public void showNickname(String nickname) {
    }

    @Override
    public void showEmail(String email) {
    }

    @Override
    public void showStudentVerified(String with) {
    }

    @Override
    public void showStudentError(String errorMsg) {
    }

    @Override
    public void showGender(int gender) {
    }

    @Override
    public void showIdNumber(String idNumber) {
    }
}
