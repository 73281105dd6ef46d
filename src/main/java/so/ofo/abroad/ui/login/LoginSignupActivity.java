/*
 * Hosts the phone sign-up and log-in forms and the SMS code step that follows, all on one screen.
 * The form is a LoginSignupFragment, rebuilt for page type 19 (sign-up) or 18 (log-in) each time
 * the tab changes, and it keeps the typed number. The form drives the Next button through
 * setNextEnabled and the loading calls. submitForm adds VerifyCodeFragment on the back stack and
 * hides the form. Back and the title's navigation both go through onPageFinished, which leaves the
 * code step first and only then closes the screen.
 */
package so.ofo.abroad.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.login.verifycode.VerifyCodeFragment;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Sign-up and log-in host: a tab per page (login_type SIGNUP_TYPE opens sign-up, anything else
 * log-in), the phone form of LoginSignupFragment with the Next button, then VerifyCodeFragment for
 * the code sent by SMS.
 */
public class LoginSignupActivity extends BaseCommonTitleActivity implements LoginNavigator, View.OnClickListener {
    public static final String SIGNUP_TYPE = "signup";
    private static final String VERIFY_TAG = "verify_code";

    private TextView signUpTab;
    private TextView loginTab;
    private View formLayout;
    private View verifyContainer;
    private ButtonLoadingView nextButton;
    private LoginSignupFragment formFragment;
    /**
     * The page type of the form on screen, 19 or 18. onPageChanged compares against it to avoid
     * rebuilding the form already shown.
     */
    private int pageType;
    private ParallaxBackground parallaxBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        signUpTab = (TextView) findViewById(R.id.login_signup_tab_tv);
        loginTab = (TextView) findViewById(R.id.login_login_tab_tv);
        formLayout = findViewById(R.id.login_form_layout);
        verifyContainer = findViewById(R.id.login_verify_container);
        nextButton = (ButtonLoadingView) findViewById(R.id.login_next_btn);
        parallaxBackground = new ParallaxBackground(this);
        parallaxBackground.setParallaxViews(findViewById(R.id.login_parallax_left), findViewById(R.id.login_parallax_right));
        parallaxBackground.applyMargins();
        signUpTab.setOnClickListener(this);
        loginTab.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // A missing or different login_type gives the log-in form, 18.
        showForm(SIGNUP_TYPE.equals(getIntent().getStringExtra("login_type")) ? 19 : 18);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The form's views exist from here on: offer the saved user's phone.
        formFragment.prefillMobile("", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        parallaxBackground.startListening();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause, mirroring startListening, which runs after super.onResume.
        parallaxBackground.stopListening();
        super.onPause();
    }

    private void showForm(int newPageType) {
        pageType = newPageType;
        formFragment = LoginSignupFragment.newInstance(newPageType);
        // commitNow attaches the new fragment at once, so formFragment can be called right after
        // showForm, as onPageChanged does.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment_container, formFragment).commitNow();
        signUpTab.setSelected(PageTypes.isSignUpPage(newPageType));
        loginTab.setSelected(PageTypes.isLoginPage(newPageType));
        setTitleText(getString(PageTypes.isSignUpPage(newPageType) ? R.string.login_signup_tab : R.string.login_login_tab));
        // Each new form starts with Next disabled until the form enables it through
        // setNextEnabled.
        setNextEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_signup_tab_tv) {
            onPageChanged(0);
        } else if (v.getId() == R.id.login_login_tab_tv) {
            onPageChanged(1);
        } else if (v.getId() == R.id.login_next_btn) {
            // Next only asks the form to act; the inputs are not read here.
            if (PageTypes.isSignUpPage(pageType)) {
                formFragment.requestSignUp();
            } else {
                formFragment.requestVerifyCode();
            }
        }
    }

    /**
     * pageType here is the tab index the form passes: 0 sign-up, 1 log-in.
     */
    @Override
    public void onPageChanged(int pageType) {
        // For example, tab index 0 gives 19, sign-up. Clicking the tab already shown changes
        // nothing.
        int newPageType = pageType == 0 ? 19 : 18;
        if (newPageType != this.pageType) {
            // Read before showForm replaces the fragment, so the typed number survives the switch.
            String mobile = formFragment.getMobileNumber();
            showForm(newPageType);
            formFragment.prefillMobile(mobile, 0);
        }
    }

    @Override
    public void submitForm(String telephone, String countryCode, String email, String fromPage) {
        Fragment verifyFragment = VerifyCodeFragment.newInstance(telephone, countryCode, email, fromPage);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.login_verify_container, verifyFragment, VERIFY_TAG)
                .addToBackStack(VERIFY_TAG)
                .commit();
        // The form is hidden rather than removed, so its fragment stays in place for when the code
        // step is left.
        formLayout.setVisibility(View.GONE);
        verifyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(VERIFY_TAG) != null) {
            // The inclusive pop also removes the VERIFY_TAG entry itself, taking the code fragment
            // off screen.
            fragmentManager.popBackStack(VERIFY_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            formLayout.setVisibility(View.VISIBLE);
            verifyContainer.setVisibility(View.GONE);
        } else {
            finishWithTransition();
        }
    }

    @Override
    public void onNavigationClicked() {
        onPageFinished();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always goes through onPageFinished instead of
        // the default handling.
        onPageFinished();
    }

    @Override
    public void setNextEnabled(boolean enable) {
        nextButton.setButtonEnabled(enable);
    }

    @Override
    public void showLoading() {
        nextButton.showLoading();
    }

    @Override
    public void hideLoading() {
        nextButton.showText();
    }
}
