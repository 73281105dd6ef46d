package com.zenvevel.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the issuer's 3-D Secure page of a PayInfo and reports the outcome, once, to PayManager's
 * observers as a PayResultBean. The page ends by going to a URL whose query carries payResult ("1"
 * paid, "0" failed, "-1" cancelled) and may carry charged and msg; back cancels, a load error fails.
 */
public class OfoPayActivity extends Activity {

    static final String RESULT_PARAM = "payResult";
    static final String RESULT_FAILED = "0";
    static final String RESULT_CANCELLED = "-1";

    private PayInfo payInfo;
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payInfo = getIntent().getParcelableExtra("payInfo");
        if (payInfo == null || payInfo.getIssuerUrl() == null) {
            report(RESULT_FAILED, null, null);
            return;
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Uri uri = Uri.parse(url);
                String result = uri.getQueryParameter(RESULT_PARAM);
                if (result != null) {
                    view.stopLoading();
                    report(result, uri.getQueryParameter("charged"), uri.getQueryParameter("msg"));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                report(RESULT_FAILED, null, description);
            }
        });
        webView.loadUrl(payInfo.getIssuerUrl());
    }

    @Override
    public void onBackPressed() {
        report(RESULT_CANCELLED, null, null);
    }

    private void report(String result, String charged, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        PayResultBean bean = new PayResultBean(result, payInfo == null ? 0 : payInfo.getPayType());
        bean.setType(payInfo == null ? null : payInfo.getType());
        bean.setCharged(charged);
        bean.setMsg(msg);
        PayObserverModel.getInstance().notifyObservers(bean);
        finish();
    }
}
