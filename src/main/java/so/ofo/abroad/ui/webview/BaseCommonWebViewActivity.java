/*
 * Base activity for web pages that takes its title from the WEB_TITLE intent extra and closes
 * itself when findViews is called.
 */
package so.ofo.abroad.ui.webview;

import android.text.TextUtils;

import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

public class BaseCommonWebViewActivity extends BaseCommonTitleActivity implements WebViewActions {
    @Override
    public void findViews() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        // A non-empty extra overrides the title passed in. If both are empty, the title text is
        // left unchanged.
        String title_temp = getIntent().getStringExtra("WEB_TITLE");
        if (!TextUtils.isEmpty(title_temp)) {
            title = title_temp;
        }
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }
    }
}
