/*
 * Hosts one page that serves as either the login form or the sign-up form, depending on the
 * page-type argument. It hands validation and network work to a LoginPresenter and forwards
 * results and page switches to the host activity, which must implement LoginNavigator. showCountry
 * stores the country calling code on each resume, and submit and verify later read it. Text
 * listeners on the mobile and email fields keep the navigator's next button in step with the
 * input. A Facebook login path registers a callback when the view is created and feeds it through
 * onActivityResult, then fetches the profile and jumps to a Facebook verify-code page.
 */
package so.ofo.abroad.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Arrays;

import org.json.JSONObject;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.FaceBookInfo;
import so.ofo.abroad.bean.PolicyYearBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingManager;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.AutoSizingTextView;
import so.ofo.abroad.widget.AutoStyledEditText;

@NBSInstrumented
public class LoginSignupFragment extends BaseFragment implements View.OnClickListener, LoginView {
    /**
     * Compared against the PageTypes codes; set from the arguments in onCreate or by setPageType.
     * A value that matches neither code leaves the email visibility and tips text as inflated.
     */
    private int pageType;
    private LoginNavigator navigator;
    private LoginPresenter presenter;
    private ImageView flagImage;
    private TextView countryCodeText;
    /**
     * Null until showCountry runs; read by onLoginSuccess, submitSignUp and requestVerifyCode.
     */
    private String countryCallingCode;
    private EditText mobileInput;
    private AutoStyledEditText emailInput;
    private AutoSizingTextView tipsText;
    private TextView loginMsgText;

    private View deleteButton;
    private AutoSizingTextView policyText;

    private LinearLayout facebookLoginButton;
    /**
     * Created in onCreateView and fed from onActivityResult; without that forwarding the Facebook
     * login callback is never reached.
     */
    private CallbackManager callbackManager;
    private View flagLayout;
    private View inputLine;

    /**
     * Switches the email field's visual state on focus and re-checks the next button on every text
     * change. Right-side clicks are ignored.
     */
    private AutoStyledEditText.StateListener emailStateListener = new AutoStyledEditText.StateListener() {
        @Override
        public void onFocusChanged(boolean focus) {
            if (focus) {
                emailInput.setFocusState();
            } else {
                emailInput.setNormalState();
            }
        }

        @Override
        public void onRightClick(View view) {

        }

        @Override
        public void onTextChanged2(CharSequence text) {
            updateNextState();
        }
    };

    /**
     * The page type travels in the arguments so it survives the fragment being recreated by the
     * system.
     */
    public static LoginSignupFragment newInstance(int pageType) {
        LoginSignupFragment fragment = new LoginSignupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("PAGE_TYPE");
        }
        // Casts the host activity, so an activity that does not implement LoginNavigator throws
        // ClassCastException here. The presenter is created here, before onCreateView uses it.
        navigator = (LoginNavigator) getActivity();
        presenter = new LoginPresenter(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        tipsText = (AutoSizingTextView) view.findViewById(R.id.content_command_top);
        emailInput = (AutoStyledEditText) view.findViewById(R.id.enter_mail_editext);
        emailInput.setOnStateListener(emailStateListener);
        // The sign-up page shows the email field with sign-up tips; the login page hides it.
        if (PageTypes.isSignUpPage(pageType)) {
            tipsText.setText(R.string.signup_enter_mail_tips);
            emailInput.setVisibility(View.VISIBLE);
        } else if (PageTypes.isLoginPage(pageType)) {
            emailInput.setVisibility(View.GONE);
            tipsText.setText(R.string.login_enter_mail_tips);
        }
        facebookLoginButton = (LinearLayout) view.findViewById(R.id.facebook_login);
        facebookLoginButton.setOnClickListener(this);
        // A new CallbackManager is made each time the view is created, and the login callback is
        // registered on that instance.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Loading is shown before the profile request and dismissed in
                // fetchFacebookProfile once the profile is handled.
                LoadingManager loading = LoadingManager.attach(getActivity());
                loading.show();
                // Instrumentation hooks of the analytics agent
                boolean handled = false;
                // Each check asks the instrumentation agent whether the call site matches a given
                // class. The handled flag stops later branches once one matches, so at most one
                // show call runs.
                if (VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V", "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) loading);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) loading);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) loading);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) loading);
                }

                fetchFacebookProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // On cancel or error, WebView cookies are cleared.
                clearCookies();
            }

            @Override
            public void onError(FacebookException e) {
                clearCookies();
            }

        });

        flagLayout = view.findViewById(R.id.id_login_flag_layout);
        flagLayout.setOnClickListener(this);
        flagImage = (ImageView) view.findViewById(R.id.id_login_flag_iv);
        countryCodeText = (TextView) view.findViewById(R.id.id_login_country_code_tv);
        inputLine = view.findViewById(R.id.login_inputline);
        deleteButton = view.findViewById(R.id.delete_mobile_iv);
        deleteButton.setOnClickListener(this);
        mobileInput = (EditText) view.findViewById(R.id.mobile_edit_text);
        // The underline becomes thicker and darker while the mobile field has focus.
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                if (hasFocus) {
                    setInputLineFocused();
                } else {
                    setInputLineNormal();
                }
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the next button tracks whether the field is empty.
                updateNextState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while there is text to clear.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        loginMsgText = (TextView) view.findViewById(R.id.id_login_msg_tv);
        policyText = (AutoSizingTextView) view.findViewById(R.id.policy_tv);
        // Only the sign-up page reads the hidden-email preference; on the login page the
        // presenter's flag stays false.
        if (PageTypes.isSignUpPage(pageType)) {
            presenter.start();
        }
        return view;
    }

    public void clearCookies() {
        // CookieSyncManager must be created before getInstance is called on it, and sync then
        // flushes the removal.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public void loginWithFacebook() {
        // Logging out first makes each tap start a fresh login. The native app is used when
        // available, otherwise the fallback.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
    }

    public void fetchFacebookProfile(AccessToken token) {
        // Filled inside the asynchronous callback and then handed to the verify-code page.
        final FaceBookInfo faceBookInfo = new FaceBookInfo();

        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {

                // Continues only when response.getError() returns null and object is non-null; otherwise
                // this callback does nothing.
                if (response.getError() == null) {
                    if (object != null) {
                        String email = object.optString("email");
                        String gender = object.optString("gender");
                        String name = object.optString("name");

                        JSONObject picture = object.optJSONObject("picture");
                        JSONObject data = picture.optJSONObject("data");
                        String url = data.optString("url");
                        int ageMax;
                        int ageMin;
                        JSONObject ageRange = object.optJSONObject("age_range");
                        // A missing age_range gives 0 for both bounds.
                        ageMax = (ageRange == null ? 0 : ageRange.optInt("max"));
                        ageMin = (ageRange == null ? 0 : ageRange.optInt("min"));

                        faceBookInfo.setEmail(email == null ? "" : email);
                        faceBookInfo.setName(name == null ? "" : name);
                        faceBookInfo.setImg(url == null ? "" : url);

                        // "male" maps to 1, and any other value, including an empty string, maps
                        // to 2.
                        int sex = gender == null ? 0 : (gender.equals("male") ? 1 : 2);
                        faceBookInfo.setSex(sex);
                        faceBookInfo.setAgeMax(ageMax);
                        faceBookInfo.setAgeMin(ageMin);
                        // The jump happens before loading is dismissed.
                        PageJumper.toFbVerifyCode(getActivity(), faceBookInfo);
                        LoadingManager.attach(getActivity()).dismiss();
                    }
                }

            }
        });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to the fields read in the callback.
        parameters.putString("fields", "id,name,email,gender,age_range,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Null before onCreateView, so results that arrive then are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.id_login_flag_layout) {
            openCountryPicker();
            // Tracked under "Signup" whichever page is shown.
            Analytics.trackClick("Signup", "nation");
        } else if (id == R.id.delete_mobile_iv) {
            clearMobileInput();
        } else if (id == R.id.facebook_login) {
            loginWithFacebook();
            // The analytics label depends on the page type; other page types log nothing.
            if (PageTypes.isSignUpPage(pageType)) {
                Analytics.trackClick("Signup", "facebooklogin");
            } else if (PageTypes.isLoginPage(pageType)) {
                Analytics.trackClick("Login", "facebooklogin");
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * When mobileNumber is empty, a saved user exists and initiator is 1, the saved telephone is
     * used, unless a template token exists, in which case the field is emptied. E.g.
     * prefillMobile("", 1) with saved tel "12345" and no token fills "12345" and puts the cursor
     * at the end. Any other initiator keeps mobileNumber as given.
     */
    public void prefillMobile(String mobileNumber, int initiator) {
        final UserInfo userInfo = PrefUtils.getUserInfo();
        String targetNumber = mobileNumber;
        if (TextUtils.isEmpty(mobileNumber) && userInfo != null) {
            if (initiator == 1) {
                targetNumber = (TutorialState.hasTemplateToken() ? "" : userInfo.getTel());
            }
        }

        // Guards calls that arrive before onCreateView has created the field.
        if (mobileInput != null) {
            mobileInput.requestFocus();
            mobileInput.setText(targetNumber);
            if (!TextUtils.isEmpty(targetNumber)) {
                mobileInput.setSelection(targetNumber.length());
            }
        }
    }

    public String getMobileNumber() {
        // Returns an empty string before the view exists.
        return mobileInput != null ? mobileInput.getText().toString() : "";
    }

    /**
     * What a page change means is left to the navigator.
     */
    public void switchPage(int newPageType) {
        if (navigator != null) {
            navigator.onPageChanged(newPageType);
        }
    }

    public void setPageType(int pageType) {
        // Only updates the field; views already configured in onCreateView are not redone.
        this.pageType = pageType;
    }

    private void openCountryPicker() {
        PageJumper.toCountryList(getActivity());
    }

    private void clearMobileInput() {
        // setText fires the text watcher, which sets the delete button to GONE; the INVISIBLE set
        // on the next line then overrides it, so INVISIBLE is the final state.
        mobileInput.setText("");
        deleteButton.setVisibility(View.INVISIBLE);
        loginMsgText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEmailError(String msg) {
        emailInput.setError(true, msg);
    }


    @Override
    public void hideError() {
        loginMsgText.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loginMsgText.setVisibility(View.VISIBLE);
    }


    @Override
    public void setEmailInputVisible(boolean visible) {
        // Does nothing on the login page, so presenter calls cannot reveal the email field there.
        if (PageTypes.isSignUpPage(pageType)) {
            emailInput.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the calling code, shows it as "+code", and chooses the policy text from the country's
     * table entry. No entry gives the single policy link; "11" gives two links with years, "01"
     * two links without years, "10" one link with years, and "00" the single link. Any other value
     * leaves the previous text in place.
     */
    @Override
    public void showCountry(CountryBean country) {
        flagImage.setImageResource(country.getFlagId());
        countryCallingCode = country.getCountryCallingCode();
        countryCodeText.setText("+" + countryCallingCode);
        String alpha2Code = country.getCountryCode();
        PolicyYearBean year = presenter.getPolicyYear(alpha2Code);
        // All three URLs start with the same web base-URL string.
        final String privacy = StringUtils.getString(R.string.BASE_URL_WEB) + StringUtils.getString(R.string.policy_privacy);
        final String terms = StringUtils.getString(R.string.BASE_URL_WEB) + StringUtils.getString(R.string.policy_terms);
        final String policy = StringUtils.getString(R.string.BASE_URL_WEB) + StringUtils.getString(R.string.policy_url);
        if (year == null) {
            policyText.setText(Html.fromHtml(StringUtils.formatString(
                    R.string.sign_up_one_policy_text, policy)));
        } else {
            if (StringUtils.equals("11", year.getPolicyYear())) {
                policyText.setText(Html.fromHtml(StringUtils.formatString(
                        R.string.sign_up_two_policy_text_contain_years, year.getYears(), privacy, terms)));
            } else if (StringUtils.equals("01", year.getPolicyYear())) {
                policyText.setText(Html.fromHtml(StringUtils.formatString(R.string.sign_up_two_policy_text,
                        privacy, terms)));
            } else if (StringUtils.equals("10", year.getPolicyYear())) {
                policyText.setText(Html.fromHtml(StringUtils.formatString(R.string.sign_up_policy_text_contain_years, year.getYears(), policy)));
            } else if (StringUtils.equals("00", year.getPolicyYear())) {
                policyText.setText(Html.fromHtml(StringUtils.formatString(R.string.sign_up_one_policy_text,
                        policy)));
            }
        }


        // Needed so links in the HTML text respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void showLoading() {
        // Loading display is delegated to the host; nothing is shown without a navigator.
        if (navigator != null) {
            navigator.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (navigator != null) {
            navigator.hideLoading();
        }
    }


    @Override
    public void onSignUpSuccess() {
        submitSignUp();
    }


    @Override
    public void showSignUpPrompt(String msg) {
        // Skips the dialog when the host is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogHelper.showTwoButtonDialogIconless(
                getActivity(), 0, msg, R.string.cancel, null, R.string.sign_up,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        // Page value 0 is passed to the navigator as the target.
                        switchPage(0);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    @Override
    public void onLoginSuccess() {
        String telephone = mobileInput.getText().toString().trim();
        // Login submits a null email and "Login" as the source page.
        String countryCode = countryCallingCode;
        if (navigator != null) {
            navigator.submitForm(telephone, countryCode, null, "Login");
        }
    }

    @Override
    public void showLoginPrompt(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogHelper.showTwoButtonDialogIconless(
                getActivity(), 0, msg, R.string.cancel, null, R.string.log_in,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        switchPage(1);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }


    private void submitSignUp() {
        String telephone = mobileInput.getText().toString().trim();
        String countryCode = countryCallingCode;
        String email = emailInput.getInputStr();
        // Submits only while the host activity exists and is not finishing.
        if (navigator != null && getActivity() != null && !getActivity().isFinishing()) {
            navigator.submitForm(telephone, countryCode, email, "Signup");
        }
    }

    /**
     * With the email field visible, both email and mobile must be non-empty to enable next;
     * otherwise the mobile field alone decides. E.g. mobile "5" with an empty visible email
     * disables next, while the same mobile with email hidden enables it.
     */
    public void updateNextState() {
        // The null check covers calls made before onCreateView has set the field.
        if (emailInput != null && emailInput.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(emailInput.getInputStr()) && hasMobileInput()) {
                if (navigator != null) {
                    navigator.setNextEnabled(true);
                }
            } else {
                if (navigator != null) {
                    navigator.setNextEnabled(false);
                }
            }
        } else {
            if (hasMobileInput()) {
                if (navigator != null) {
                    navigator.setNextEnabled(true);
                }
            } else {
                if (navigator != null) {
                    navigator.setNextEnabled(false);
                }
            }
        }
    }

    private boolean hasMobileInput() {
        return mobileInput != null && mobileInput.getText() != null && !TextUtils.isEmpty(mobileInput.getText().toString());
    }


    public void requestSignUp() {
        // The mobile number is passed untrimmed; the presenter validates it and sends a code only
        // if both checks pass.
        presenter.verifySignUpInfo(emailInput.getInputStr(), mobileInput.getText().toString());
        Analytics.trackClick("Signup", "signup");
    }

    public void requestVerifyCode() {
        // Sends the trimmed number together with the calling code stored by showCountry.
        presenter.verifyCode(mobileInput.getText().toString().trim(), countryCallingCode);
        Analytics.trackClick("Login", "getverificationcode");
    }


    public void setInputLineNormal() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLine.getLayoutParams();
        // 1 dp converted to pixels; the focused state uses 2 dp.
        params.height = ScreenUtils.dpToPx(getActivity(), 1);
        inputLine.setLayoutParams(params);
        inputLine.setBackgroundResource(R.color.repair_input_line_color);
    }

    public void setInputLineFocused() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLine.getLayoutParams();
        params.height = ScreenUtils.dpToPx(getActivity(), 2);
        inputLine.setLayoutParams(params);
        inputLine.setBackgroundResource(R.color.color_202020);
    }

}
