/*
 * Builds a screen with a close button above a web view and loads the cashier page, adding the
 * ticket, org id and user id from the intent as query parameters. Every page start is checked for
 * an authResult parameter. The first outcome sets finished and reaches onAuthSucceed or
 * onAuthFailed at most once before the activity finishes; outcomes come from the page itself, or
 * from onAuthPageClosed when no base URL is set. Subclasses supply the two callbacks, and back is
 * first offered to backCallback.
 */
package com.zenvevel.ofopay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvevel.ofopay.ConfigManager;
import com.zenvevel.ofopay.R;
import com.zenvevel.ofopay.callbacks.IWebViewCallback;
import com.zenvevel.ofopay.constants.HttpConstants;

import java.util.TreeMap;

/**
 * Shows the cashier's page that adds a payment method for a pre-auth ticket. The page ends by going
 * to a URL whose query carries authResult: "1" with the signed order fields (all query parameters
 * are handed on), anything else with code and msg. Back or close ends it as failed.
 */
public abstract class BaseAuthActivity extends Activity {

    private static final String EXTRA_ORG_ID = "orgId";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_TICKET = "ticket";
    static final String RESULT_PARAM = "authResult";

    private IWebViewCallback backCallback;
    /**
     * Set by the first outcome, so any later result or close is ignored.
     */
    private boolean finished;

    /**
     * The preAuthId is stored under the ticket key and later becomes the ticket query parameter.
     */
    public static Intent getIntentForAddPayment(Context context, String orgId, String userId, String preAuthId) {
        Intent intent = new Intent(context, AuthForAddPaymentActivity.class);
        intent.putExtra(EXTRA_ORG_ID, orgId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TICKET, preAuthId);
        // OfoPayManager starts it from the application context, which has no task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public abstract void onAuthFailed(int errCode, String errMsg);

    public abstract void onAuthSucceed(TreeMap<String, String> params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backCallback = new AuthPageBackCallback(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(this);
        close.setText(R.string.ofopay_auth_close);
        close.setOnClickListener(new AuthPageCloseClickListener(this));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        root.addView(close, closeParams);
        WebView webView = new WebView(this);
        // A height of 0 with weight 1 lets the web view fill all the space left below the close
        // button.
        root.addView(webView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Checked at page start so the result URL is caught before it loads; stopLoading
                // then keeps the web view from fetching it.
                Uri uri = Uri.parse(url);
                if (uri.getQueryParameter(RESULT_PARAM) != null) {
                    view.stopLoading();
                    onPageResult(uri);
                }
            }
        });
        String baseUrl = ConfigManager.getInstance().getBaseWebUrl();
        // With no base URL there is nothing to load, so the screen ends at once as a failed
        // authorisation.
        if (TextUtils.isEmpty(baseUrl)) {
            onAuthPageClosed();
            return;
        }
        webView.loadUrl(Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter(EXTRA_TICKET, getIntent().getStringExtra(EXTRA_TICKET))
                .appendQueryParameter(EXTRA_ORG_ID, getIntent().getStringExtra(EXTRA_ORG_ID))
                .appendQueryParameter(EXTRA_USER_ID, getIntent().getStringExtra(EXTRA_USER_ID))
                .build().toString());
    }

    private void onPageResult(Uri uri) {
        // Stops a second report, for example a later redirect that also carries authResult.
        if (finished) {
            return;
        }
        finished = true;
        if ("1".equals(uri.getQueryParameter(RESULT_PARAM))) {
            TreeMap<String, String> params = new TreeMap<>();
            // Every query parameter is handed on, authResult included, and TreeMap keeps them in
            // key order. If a name repeats, getQueryParameter keeps only its first value.
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            onAuthSucceed(params);
        } else {
            // This default stays when code is absent or not a number. parseInt(null) also throws
            // NumberFormatException, so "code=abc" and a missing code both end up here.
            int code = HttpConstants.STATUS_AUTHORIZATION_FAILED;
            try {
                code = Integer.parseInt(uri.getQueryParameter("code"));
            } catch (NumberFormatException ignored) {
            }
            String msg = uri.getQueryParameter("msg");
            // Only a missing msg falls back to the default message; an empty "msg=" is passed on
            // as "".
            onAuthFailed(code, msg == null ? HttpConstants.AUTHORIZATION_FAILED_ERROR_MSG : msg);
        }
        finish();
    }

    /**
     * The user left the page before it ended: reported as a failed authorisation.
     */
    void onAuthPageClosed() {
        // Once an outcome has been reported this only finishes the activity, so no failure can
        // follow a success.
        if (!finished) {
            finished = true;
            onAuthFailed(HttpConstants.STATUS_AUTHORIZATION_FAILED, HttpConstants.AUTHORIZATION_FAILED_ERROR_MSG);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // backCallback gets the first say, and only when it returns false does the default back
        // handling run.
        if (!backCallback.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
