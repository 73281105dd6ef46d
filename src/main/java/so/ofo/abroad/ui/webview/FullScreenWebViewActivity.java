package so.ofo.abroad.ui.webview;

import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.widget.WebViewWithProgressBar;

/**
 * Web page without a title bar: loads WEBVIEW_URL, shows a close button when JUMP_IS_SHOW_CLOSE
 * is set; web_view_style "1" keeps a light status bar, any other style a translucent one.
 */
public class FullScreenWebViewActivity extends BaseCommonWebViewActivity {
    private WebViewWithProgressBar webView;

    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_activity;
    }

    @Override
    public boolean isActionBarEnabled() {
        return false;
    }

    @Override
    public int getStatusBarMode() {
        return "1".equals(getIntent().getStringExtra("web_view_style")) ? statusBarModeLight : statusBarModeTranslucent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_webview);
        webView = (WebViewWithProgressBar) findViewById(R.id.full_screen_web_view);
        webView.setWebPageView(this);
        View closeView = findViewById(R.id.full_screen_web_close);
        if (getIntent().getBooleanExtra("JUMP_IS_SHOW_CLOSE", false)) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new CloseClickListener(this));
        }
        webView.loadPage(getIntent().getStringExtra("WEBVIEW_URL"));
    }

    @Override
    public void setTitle(String title) {
        // No title bar to show it in.
    }

    @Override
    public void onBackPressed() {
        webView.handleBackPress();
    }

    @Override
    protected void onDestroy() {
        webView.releaseWebView();
        webView.releaseViews();
        super.onDestroy();
    }
}
