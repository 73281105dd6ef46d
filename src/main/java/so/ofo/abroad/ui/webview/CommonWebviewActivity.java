/*
 * Shows a web page under the common title bar. The URL and the title come from intent extras, and
 * the view is told about this activity through setWebPageView. Back presses and the navigation
 * icon both go to the web view, and the view's resources are released on destroy.
 */
package so.ofo.abroad.ui.webview;

import android.os.Bundle;

import so.ofo.abroad.R;
import so.ofo.abroad.widget.WebViewWithProgressBar;

/**
 * Titled web page: loads WEB_URL; the title is WEB_TITLE, else the page's own title.
 */
public class CommonWebviewActivity extends BaseCommonWebViewActivity {
    private WebViewWithProgressBar webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        webView = (WebViewWithProgressBar) findViewById(R.id.common_web_view);
        // Binding the page view comes before loading, so callbacks from the load reach this
        // activity.
        webView.setWebPageView(this);
        setTitle(getIntent().getStringExtra("WEB_TITLE"));
        webView.loadPage(getIntent().getStringExtra("WEB_URL"));
    }

    @Override
    public void onNavigationClicked() {
        // The title bar's navigation icon behaves exactly like the system back key.
        webView.handleBackPress();
    }

    @Override
    public void onBackPressed() {
        webView.handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // The web view is released first, then the surrounding views, all before super.onDestroy.
        webView.releaseWebView();
        webView.releaseViews();
        super.onDestroy();
    }
}
