/*
 * Builds a profile-edit panel that the host adds through getRootView, shows one editor chosen by
 * an edit type, and checks input as it is typed. editType 1 edits the name, 2 the email, 3 the
 * gender and 4 checks a student email; the confirm button sends the matching presenter request.
 * Replies come back through the ProfileEditView methods and are passed on to the host's
 * OnEditListener, so the host calls setListener to get results and showEditor to pick the type.
 */
package so.ofo.abroad.ui.proifle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.utils.EmailUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.VerifyUtils;
import so.ofo.abroad.widget.AutoStyledEditText;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.SelectSex;

@NBSInstrumented
public class ProfileEditScreen implements View.OnClickListener, ProfileEditContract.ProfileEditView {
    private ButtonLoadingView confirmButton;
    private AutoStyledEditText inputView;
    private SelectSex sexSelector;
    private ImageView closeButton;
    private TextView titleView;

    private View rootView;
    private Activity activity;
    /**
     * Created in the constructor; setPresenter ignores the instance the presenter passes, so this
     * reference is the one used.
     */
    private ProfileEditContract.ProfileEditPresenter presenter;
    /**
     * Stays 0 until showEditor runs; 0 matches none of the type checks, so confirm then sends
     * nothing and only the empty-text check in the listener applies.
     */
    private int editType;
    /**
     * Optional; every callback to it checks for null first.
     */
    private OnEditListener listener;

    private AutoStyledEditText.StateListener stateListener = new AutoStyledEditText.StateListener() {

        @Override
        public void onRightClick(View view) {

        }

        @Override
        public void onFocusChanged(boolean isFocus) {

        }

        @Override
        public void onTextChanged2(CharSequence s) {
            // Empty text resets the field style and disables the confirm button before returning.
            if (TextUtils.isEmpty(s.toString())) {
                inputView.setFocusState();
                confirmButton.setButtonEnabled(false);
                return;
            }
            // verify is available
            if (isNameType(editType)) {
                VerifyUtils.VerifyResults result = VerifyUtils.validateUsername(inputView.getInputStr().toString());
                if (result.isValid()) {
                    inputView.setNormalState();
                    confirmButton.setButtonEnabled(true);
                } else {
                    inputView.setError(true, StringUtils.getString3(result.getMsgId()));
                    confirmButton.setButtonEnabled(false);
                }
            } else if (isEmailType(editType) || isChangeEmailType(editType)) {
                EmailUtils.VerifyResults verifyResults = EmailUtils.verifyEmail(inputView.getInputStr().toString());
                if (verifyResults != EmailUtils.VerifyResults.VALID) {
                    inputView.setError(true, EmailUtils.getErrorMessage(verifyResults));
                    confirmButton.setButtonEnabled(false);
                } else {
                    inputView.setNormalState();
                    confirmButton.setButtonEnabled(true);
                }
            }
        }
    };

    public ProfileEditScreen(Activity activity) {
        this.activity = activity;
        initViews();
        presenter = new ProfileEditPresenterImpl(activity, this);
    }

    private void initViews() {
        // Inflated without a parent; the host attaches rootView itself through getRootView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_profile_edit, null);
        confirmButton = (ButtonLoadingView) rootView.findViewById(R.id.profile_edit_confirm);
        inputView = (AutoStyledEditText) rootView.findViewById(R.id.profile_edit_ed);
        inputView.setErrorTextVisibleStyle(View.INVISIBLE);
        inputView.setNormalState();
        sexSelector = (SelectSex) rootView.findViewById(R.id.selectSex);
        closeButton = (ImageView) rootView.findViewById(R.id.closeEdit);
        titleView = (TextView) rootView.findViewById(R.id.editInfoTitle);

        // Both editors start hidden; showEditor reveals the one that fits the type.
        inputView.setVisibility(View.GONE);
        sexSelector.setVisibility(View.GONE);
        bindListeners();
    }

    public void setListener(OnEditListener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    public void showEditor(int editType, String value, int gender) {
        this.editType = editType;
        if (isChangeEmailType(editType)) {
            confirmButton.setButtonText(R.string.next);;
        }
        if (isNameType(editType)) {
            inputView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.name);
            inputView.setText(value);
        } else if (isEmailType(editType) || isChangeEmailType(editType)) {
            inputView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.email);
            inputView.setText(value);
        } else if (isGenderType(editType)) {
            sexSelector.setVisibility(View.VISIBLE);
            titleView.setText(R.string.gender);
            sexSelector.selectSex(gender);
        }
    }

    public boolean isNameType(int editType) {
        return (editType == 1);
    }

    public boolean isEmailType(int editType) {
        return (editType == 2);
    }

    public boolean isChangeEmailType(int editType) {
        return (editType == 4);
    }

    public boolean isGenderType(int editType) {
        return (editType == 3);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        inputView.setOnStateListener(stateListener);
        closeButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(android.view.View v) {
        // The two tracing agents are entered before the switch and exited after it, so every
        // click, including ones with no matching id, is bracketed.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.closeEdit:
                if (listener != null) {
                    // Close is reported with the current edit type; without a listener it does
                    // nothing.
                    listener.onClose(editType);
                }
                break;
            case R.id.profile_edit_confirm:
                // At most one branch runs per type: gender sends the selector's index, the text
                // types send the input, and type 4 checks the address instead of saving it and
                // records a ChangeEmail next click.
                if (isNameType(editType)) {
                    presenter.updateNickname(inputView.getInputStr());
                } else if (isEmailType(editType)) {
                    presenter.updateEmail(inputView.getInputStr());
                } else if (isGenderType(editType)) {
                    presenter.updateGender(sexSelector.getSexIndex());
                } else if (isChangeEmailType(editType)) {
                    presenter.checkStudentEmail(inputView.getInputStr());
                    Analytics.trackClick("ChangeEmail", "next");
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void setPresenter(ProfileEditContract.ProfileEditPresenter presenter) {

    }

    @Override
    public void showNickname(String nickname) {
        // Reports the current input text, not the nickname argument; both hold the same string
        // unless the field changed while the request ran.
        if (listener != null) {
            listener.onNicknameSubmit(inputView.getInputStr().toString());
        }
    }

    @Override
    public void showEmail(String email) {
        // Same as the nickname: the host gets the input field's current text.
        if (listener != null) {
            listener.onEmailSubmit(inputView.getInputStr().toString());
        }
    }

    @Override
    public void showLogout(BaseBean baseBean) {

    }

    @Override
    public void showAvatar(String avatar, BaseBean bean) {
    }

    @Override
    public void showLoading() {
        // Loading state shows on the confirm button; hideLoading restores its text.
        confirmButton.showLoading();
    }

    @Override
    public void hideLoading() {
        confirmButton.showText();
    }

    @Override
    public void showStudentVerified(String with) {
        if (listener != null) {
            // The server message is passed as the first argument and the typed email as the
            // second.
            listener.onEditConfirm(with, inputView.getInputStr());
        }
    }

    @Override
    public void showStudentError(String errorMsg) {
        if (listener != null) {
            // A failed student-email check reaches the host as onStudentIdSubmit with the server
            // message.
            listener.onStudentIdSubmit(errorMsg);
        }
    }

    @Override
    public void showGender(int gender) {
        if (listener != null) {
            listener.onIdNumberSubmit(String.valueOf(sexSelector.getSexIndex()));
        }
    }

    @Override
    public void showIdNumber(String idNumber) {
    }

    /**
     * Implemented by the host to receive each confirmed edit or close from this panel.
     */
    public interface OnEditListener {
        void onEditConfirm(String idName, String idNumber);

        void onNicknameSubmit(String nickname);

        void onEmailSubmit(String email);

        void onIdNumberSubmit(String number);

        void onStudentIdSubmit(String studentError);
        void onClose(int editType);
    }
}
