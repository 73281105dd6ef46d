/*
 * Shows the installed version name and two links that open the terms or privacy page in the app's
 * web view. The string resource from getTitleRes is the screen's title.
 */
package so.ofo.abroad.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.StringUtils;

/**
 * App version and the terms and privacy pages.
 */
public class AboutOfoActivity extends BaseCommonTitleActivity implements View.OnClickListener {

    @Override
    public int getTitleRes() {
        return R.string.about_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_ofo);
        // The version starts empty, so the version line is still filled in (with no number) if the
        // package lookup fails.
        String version = "";
        try {
            // Flags of 0 ask only for the basic package info, and versionName is all this screen
            // reads from it.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        ((TextView) findViewById(R.id.about_version_tv)).setText(getString(R.string.about_version, version));
        // Both links share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.about_terms_tv).setOnClickListener(this);
        findViewById(R.id.about_privacy_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_terms_tv) {
            // The page URL comes from the policy_terms string resource and the page title from
            // about_terms; the privacy branch does the same with its own pair.
            PageJumper.toCommonWebview(this, StringUtils.getString(R.string.policy_terms), getString(R.string.about_terms));
        } else if (v.getId() == R.id.about_privacy_tv) {
            PageJumper.toCommonWebview(this, StringUtils.getString(R.string.policy_privacy), getString(R.string.about_privacy));
        }
    }
}
