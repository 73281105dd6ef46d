/*
 * Opens the promotions or about page, and signs the user out after a confirm dialog. Signing out
 * takes two steps: presenter.logout runs first, and only onLogoutSuccess calls signOut. signOut is
 * static and takes the source page as pageFrom, so other screens can run the same local sign-out
 * steps under their own name.
 */
package so.ofo.abroad.ui.settings;

import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Settings: promo codes, about, and signing out (which clears the stored user and opens sign-in).
 */
public class SettingsActivity extends BaseCommonTitleActivity implements SettingsView, View.OnClickListener {
    private SettingsPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.settings_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settings_promotion_layout).setOnClickListener(this);
        findViewById(R.id.settings_about_layout).setOnClickListener(this);
        findViewById(R.id.settings_logout_btn).setOnClickListener(this);
        presenter = new SettingsPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_promotion_layout:
                PageJumper.toPromotion(this);
                break;
            case R.id.settings_about_layout:
                PageJumper.toAboutOfo(this);
                break;
            case R.id.settings_logout_btn:
                // Nothing is sent until the user confirms; cancel just closes the dialog.
                DialogHelper.showTwoButtonDialogIconless(this, R.string.settings_logout, getString(R.string.settings_logout_confirm),
                        R.string.cancel, null, R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.logout();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogoutSuccess(BaseBean bean) {
        signOut("Settings");
    }

    /** After the server has signed the user out: forget the user, close every screen, open sign-in. */
    public static void signOut(String pageFrom) {
        // Stored preferences are cleared first, then the template token is reset to an empty
        // string, before the application-level logout.
        PrefUtils.clearAll();
        TutorialPrefs.saveTemplateToken("");
        AbroadApplication.getInstance().logout();
        // The application instance serves as the context, because signOut is static and has no
        // activity of its own.
        PageJumper.toLoginSignup(AbroadApplication.getInstance(), pageFrom);
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void format(String text, Object... args) {
        // args fill the format specifiers in text; for example, "%d left" with 3 gives "3 left".
        ToastUtils.showShort(String.format(text, args));
    }
}
