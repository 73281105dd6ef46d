/*
 * Hosts a WebView inside a FrameLayout with a thin progress bar drawn over it, and sets up its
 * settings, clients and back-key handling in the constructor. Every navigation goes through the
 * overridden loadUrl in createWebView. For each non-javascript URL, it attaches the "ofoResponse"
 * (JsBridge) and "ofoGlobals" (GlobalsBridge) interfaces only when the URL's protocol and
 * authority match webBaseUrl(), and removes them otherwise. Page script calls JsBridge methods,
 * many of which hop to the UI thread and answer through callJsMethod, which invokes
 * window.ofoRequest.<name>(...) in the page. The popType field, which the page can set, decides
 * what handleBackPress does, and releaseWebView or releaseViews null the WebView so that
 * hasWebView guards turn later loads into no-ops.
 */
package so.ofo.abroad.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.StateCallback;
import so.ofo.abroad.callback.StringCallback;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.pagejump.UriJumper;
import so.ofo.abroad.ui.countrylist.ReverseGeocodeTask;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.webview.WebViewActions;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.Md5Utils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.ToastUtils;

public class WebViewWithProgressBar extends FrameLayout {

    public static String sSharedTag;
    /**
     * Back-press mode read by handleBackPress: "1" closes the activity, "2" jumps home, and
     * anything else goes back in history or closes when there is none; null or empty becomes "0".
     * The page sets it through JsBridge.popType.
     */
    protected String popType;
    private WebView webView;
    private TitleBarView titleBar;
    private String logTag = "WebViewWithProgressBar";
    private Activity activity;
    private JsBridge jsInterface;
    private StateCallback interaction;
    private boolean loading;
    private WebViewActions pageCallback;
    /**
     * One-shot flag set by the bridge's clearHistory, so onPageFinished clears history again after
     * the next page completes and then resets it.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * Becomes true once the page calls closeLoading while an interaction is active; from then on,
     * progress updates drive the bar instead of restarting the interaction.
     */
    private boolean loadingClosed;
    /**
     * The last non-javascript URL passed to loadUrl that parsed; it is the left side of the bridge
     * origin check.
     */
    private URL currentUrl;
    /**
     * A single instance, shared by every load that passes the origin check.
     */
    private final GlobalsBridge globals = new GlobalsBridge();

    public WebViewWithProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException during
        // inflation.
        activity = (Activity) context;
        createWebView();
        // createWebView leaves webView null when creation throws, so the view stays empty: no
        // WebView or progress bar is added, and hasWebView reports false.
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setBackgroundColor(
                ContextCompat.getColor(activity, android.R.color.transparent));
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        addView(webView);

        // The max of 100 matches the 0–100 range that onProgressChanged reports. The height is 4dp
        // converted to pixels, for example 12 px at a density of 3.0. Because it is added after
        // the WebView, the FrameLayout draws it on top.
        final MyProgressBar progressBar = new MyProgressBar(activity, null);
        progressBar.setMax(100);
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())));
        addView(progressBar);

        WebSettings settings = webView.getSettings();
        String ua = settings.getUserAgentString();
        // Appends an app marker and version to the platform user agent, so pages and servers can
        // tell they run inside the app.
        settings.setUserAgentString(ua + " OfoApp" + "/" + "2.30.1");
        settings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs cannot reach other files or web origins by script, though
        // plain file access stays on at the line with setAllowFileAccess.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        WebViewClient webClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer helper and the current page reloads. URLs starting
                // with "http" (https included) load in this same WebView through the overridden
                // loadUrl, so the origin check runs again. Because the method always returns true,
                // any other scheme is simply not loaded.
                if (url.startsWith("tel:")) {
                    BleSettingsJumper.call(activity, url);
                    view.reload();
                } else if (url.startsWith("http")) {
                    view.loadUrl(url);
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
                        VdsAgent.loadUrl((View) view, url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Expose country and language to the page that has loaded
                view.loadUrl("javascript:window.baseInfo = { 'country':'" + PrefUtils.getCountry().getCountryCode() + "', 'language':'" + Locale.getDefault().getLanguage() + "' }");
                // The bridge's clearHistory already clears at once; this second clear runs after
                // the next finished page, so history left behind by that navigation is dropped
                // too.
                if (clearHistoryOnFinish) {
                    view.clearHistory();
                    clearHistoryOnFinish = false;
                }
                loading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Stops any active interaction and replaces the content with the bundled error
                // page. That load also passes through the overridden loadUrl, so the bridge origin
                // check applies to it.
                Logger.logError("onReceivedErrordes:" + description + ",errorCode:" + errorCode);
                if (interaction != null && interaction.isActive()) {
                    interaction.stop();
                }
                if (hasWebView()) {
                    WebView wv = webView;
                    wv.loadUrl("file:///android_asset/webview_error.html");
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
                        VdsAgent.loadUrl((View) wv, "file:///android_asset/webview_error.html");
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Asks the user whether to continue past the certificate error. The load waits
                // until one of the buttons calls proceed or cancel, and the dialog is only shown
                // while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            handler.proceed();
                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            handler.cancel();

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The checks are tried in turn until one matches, so at most one hook call
                    // reports the dialog.
                    boolean tracked = false;
                    if (VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/Dialog")) {
                        VdsAgent.showDialog((Dialog) dialog);
                        tracked = true;
                    }
                    if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/Toast")) {
                        VdsAgent.showToast((Toast) (Object) dialog);
                        tracked = true;
                    }
                    if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/app/TimePickerDialog")) {
                        VdsAgent.showDialog((TimePickerDialog) dialog);
                        tracked = true;
                    }
                    if (!tracked && VdsAgent.isRightClass("android/app/AlertDialog", "show", "()V", "android/widget/PopupMenu")) {
                        VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                    }
                }
            }
        };
        webView.setWebViewClient(webClient);

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                // While an interaction callback is active and the page has not closed loading,
                // progress events restart that callback instead of moving the bar. Otherwise the
                // bar tracks progress and turns GONE at 100, and nothing in this class makes it
                // visible again.
                if (interaction != null && interaction.isActive() && !loadingClosed) {
                    interaction.start();
                } else {
                    progressBar.setProgress(newProgress);
                    if (newProgress >= 100) {
                        progressBar.setVisibility(GONE);
                    }
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is forwarded to the page callback, which can then update its
                // header.
                super.onReceivedTitle(view, title);
                Logger.logInfo(logTag, "onReceiverTitle:" + title);
                if (pageCallback != null) {
                    pageCallback.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(chromeClient);
        if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient", "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }
        // Only the key release of the back key is handled. handleBackPress always returns true, so
        // that event is consumed, while the press event returns false and passes through.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return handleBackPress();
                }
                return false;
            }
        });
    }

    /**
     * Builds the WebView as an anonymous subclass whose loadUrl gates the bridges. If construction
     * throws with a message mentioning "No WebView", the activity finishes. Any other exception
     * leaves webView null, which the constructor and hasWebView then see.
     */
    public void createWebView() {
        try {
            webView = new WebView(activity) {
                @Override
                public void loadUrl(@NonNull String url) {
                    // javascript: URLs skip the check, so injected script such as the baseInfo
                    // assignment runs with whatever interfaces are already attached.
                    if (!url.startsWith("javascript:")) {
                        // If either URL fails to parse, the empty catch skips the interface change
                        // and the load still goes ahead with the interfaces attached before.
                        try {
                            currentUrl = new URL(url);
                            // The bridges hand out the token, the phone and the location: only the app's own web pages get them
                            URL web = new URL(webBaseUrl());
                            // The authority includes any port and is compared ignoring case. A URL
                            // that differs from the base only in host letter case passes, while a
                            // different scheme or an added port fails and loses both bridges.
                            if (currentUrl.getProtocol().equals(web.getProtocol()) && currentUrl.getAuthority().equalsIgnoreCase(web.getAuthority())) {
                                // The bridge is created lazily and reused across loads. An
                                // instance given earlier through setJsInterface is kept.
                                if (jsInterface == null) {
                                    jsInterface = new JsBridge(WebViewWithProgressBar.this);
                                }
                                addJavascriptInterface(jsInterface, "ofoResponse");
                                addJavascriptInterface(globals, "ofoGlobals");
                            } else {
                                removeJavascriptInterface("ofoResponse");
                                removeJavascriptInterface("ofoGlobals");
                            }
                        } catch (MalformedURLException localMalformedURLException) {
                        }
                    }
                    super.loadUrl(url);
                    VdsAgent.loadUrl(this, url);
                }
            };
        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().contains("No WebView")) {
                activity.finish();
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewInteraction(StateCallback interaction) {
        this.interaction = interaction;
    }

    /**
     * Always returns true, so callers treat the back press as handled. For example, with popType
     * "" it becomes "0": the WebView goes back when it has history and the activity closes
     * otherwise. An unknown value such as "3" reaches default, which falls through into the "0"
     * case.
     */
    public boolean handleBackPress() {
        // This local shadows the field and is used only for the jump home.
        Activity activity = TextUtil.findActivity(getContext());
        if (TextUtils.isEmpty(popType)) {
            popType = "0";
        }
        switch (popType) {
            case "1":
                closeActivity();
                break;
            case "2":
                PageJumper.toHome(activity, "WebView");
                break;
            default:
            case "0":
                if (hasWebView() && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeActivity();
                }
                break;
        }
        return true;
    }

    /**
     * On API 22 and above the activity finishes through finishAfterTransition so exit transitions
     * can run; below that it uses a plain finish. Does nothing while no activity is held.
     */
    public void closeActivity() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 22) {
                activity.finishAfterTransition();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Null or empty URLs and a released WebView do nothing. A URL that does not start with "http"
     * is treated as a path and appended directly to the base URL with no separator inserted, so
     * "help" needs a base ending in a slash.
     */
    public void loadPage(String url) {
        if (!hasWebView()) {
            return;
        }
        Logger.logDebug("request url is :", url);
        String baseUrl = webBaseUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = baseUrl + url;
            }

            WebView wv = webView;
            wv.loadUrl(url);
            if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
                VdsAgent.loadUrl((View) wv, url);
            }
        }
    }

    /** The app's web address: BASE_URL_WEB, or the test settings' DEBUG_H5_ENV while they are on. */
    private static String webBaseUrl() {
        String baseUrl = StringUtils.getString3(R.string.BASE_URL_WEB);
        if (PrefUtils.getBoolean2("IS_TEST_SET_OPEN", false)) {
            baseUrl = PrefUtils.getString2("DEBUG_H5_ENV", StringUtils.getString3(R.string.BASE_URL_WEB));
        }
        return baseUrl;
    }

    /**
     * The replacement only reaches the page on the next loadUrl that passes the origin check,
     * because the interface is attached there.
     */
    public void setJsInterface(JsBridge jsInterface) {
        this.jsInterface = jsInterface;
    }

    /**
     * Detaches both interfaces before destroying the WebView. After this, hasWebView is false and
     * loadPage and callJsMethod become no-ops.
     */
    public void releaseWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.removeJavascriptInterface("ofoResponse");
            webView.removeJavascriptInterface("ofoGlobals");
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Arguments are joined with String.valueOf and inserted as raw script text, so callers must
     * pass numbers or already-encoded JSON or quoted strings. For example, ("geolocation", 1.5,
     * 2.0) builds window.ofoRequest.geolocation(1.5, 2.0), and a null argument becomes the literal
     * null. Any exception is swallowed.
     */
    public void callJsMethod(String name, Object... params) {
        try {
            if (webView != null) {
                final StringBuilder call = new StringBuilder();
                call.append("window.ofoRequest." + name + "(");
                boolean first = true;
                for (Object param : params) {
                    if (first) {
                        first = false;
                    } else {
                        call.append(", ");
                    }
                    call.append(String.valueOf(param));
                }
                call.append(")");
                Logger.logInfo("js method is %s", call.toString());
                // API 19 added evaluateJavascript. Older versions run the same call wrapped in a
                // function inside a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(call.toString(), null);
                } else {
                    WebView wv = webView;
                    String url = "javascript:(function () { " + call.toString() + "; })()";
                    wv.loadUrl(url);
                    if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V", "android/webkit/WebView")) {
                        VdsAgent.loadUrl((View) wv, url);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setTitleView(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    public void setWebPageView(WebViewActions pageView) {
        pageCallback = pageView;
    }

    public boolean hasWebView() {
        return webView != null;
    }

    /**
     * Unlike releaseWebView, this drops the references without removing interfaces or destroying
     * the WebView.
     */
    public void releaseViews() {
        pageCallback = null;
        webView = null;
    }

    /**
     * Exposed to page script as "ofoResponse". The platform calls its methods on a background
     * thread, which is why view and activity work is posted with runOnUiThread or post. As an
     * inner class, it reads the outer fields both directly and through owner.
     */
    public class JsBridge {
        protected final WebViewWithProgressBar owner;
        protected final Activity hostActivity;

        public JsBridge(WebViewWithProgressBar owner) {
            this.owner = owner;
            // Resolves the activity from the owner's context, and every method below relies on it
            // being non-null, except agreeGDPR, which checks.
            hostActivity = TextUtil.findActivity(owner.getContext());
        }

        @JavascriptInterface
        public void copyToClipboard(@NonNull String value) {
            ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Acme", value);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showShortRes(R.string.copy_to_clipboard);
        }

        /**
         * Updates both the page callback and the title bar, whichever of them are set.
         */
        @JavascriptInterface
        public void setTitle(final String titleText) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (owner.pageCallback != null) {
                        owner.pageCallback.setTitle(titleText);
                    }
                    if (titleBar != null) {
                        titleBar.setTitle(titleText);
                    }
                }
            });
        }

        @JavascriptInterface
        public void goBack() {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (owner.hasWebView()) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else if (owner.pageCallback != null) {
                            owner.pageCallback.findViews();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void geolocation(boolean cached) {
            LocationHelper.getInstance().start(hostActivity, new LocationCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onLocation(final Location location) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            owner.callJsMethod("geolocation", location.getLatitude(),
                                    location.getLongitude(), location.getAltitude(),
                                    location.getSpeed(), location.getAccuracy());
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void getGSE() {
            final JSONObject json = WebViewWithProgressBar.getAppInteractionJsonObject();
            try {
                long time = System.currentTimeMillis();
                String sign = "";
                Location location = LocationHelper.getInstance().getOrLoadLocation();
                if (location != null) {
                    // The signature is the MD5 of the latitude, a fixed string and the millisecond
                    // timestamp concatenated, and it must use the same time value that is sent as
                    // timestamp.
                    String result = location.getLatitude() + "SIGN_SALT_PLACEHOLDER" + time;
                    sign = Md5Utils.md5(result);
                }
                json.put("sign", sign);
                json.put("timestamp", String.valueOf(time));
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.callJsMethod("getGSE", NBSJSONObjectInstrumentation.toString(json));
                }
            });
        }

        @JavascriptInterface
        public void getCurrentAddress() {
            LocationHelper.getInstance().start(hostActivity, new LocationCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onLocation(Location location) {
                    new ReverseGeocodeTask(hostActivity, location.getLatitude(), location.getLongitude(), new StringCallback() {
                        @Override
                        public void onValue(final String value) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    owner.callJsMethod("getCurrentAddress", JSONObject.quote(value));
                                }
                            });
                        }
                    }).start();
                }
            });
        }

        @JavascriptInterface
        public void close() {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.closeActivity();
                }
            });

        }

        @JavascriptInterface
        public void popType(String type) {
            owner.popType = type;
        }

        @JavascriptInterface
        public void clearHistory() {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (owner.hasWebView()) {
                        webView.clearHistory();
                        owner.clearHistoryOnFinish = true;
                    }
                }
            });
        }

        @JavascriptInterface
        public void trackEvent(String key, String value, String extras) {
        }

        @JavascriptInterface
        public void backToHome() {
            Intent intent = new Intent(AbroadApplication.getInstance(), OfoHomeActivity.class);
            hostActivity.startActivity(intent);
        }

        @JavascriptInterface
        public void makeCall(final String phoneNumber) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleSettingsJumper.call(AbroadApplication.getInstance(), phoneNumber);
                }
            });
        }

        @JavascriptInterface
        public void sendMail(final String email) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleSettingsJumper.sendMail(AbroadApplication.getInstance(), email);
                }
            });
        }

        @JavascriptInterface
        public void closeLoading() {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interaction != null && interaction.isActive()) {
                        interaction.stop();
                        loadingClosed = true;
                    }
                }
            });
        }

        @JavascriptInterface
        public void agreeGDPR() {
            PrefUtils.putBoolean2("GDPR_FINISH", true);
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }

        @JavascriptInterface
        public void getGDPR() {
            final JSONObject json = getAppInteractionJsonObject();
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.callJsMethod("getGDPR", NBSJSONObjectInstrumentation.toString(json));
                }
            });
        }

        @JavascriptInterface
        public void getTrip() {
            final JSONObject json = getAppInteractionJsonObject();
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.callJsMethod("getTrip", NBSJSONObjectInstrumentation.toString(json));
                }
            });
        }

        @JavascriptInterface
        public void appInteraction() {
            final JSONObject json = getAppInteractionJsonObject();
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    owner.callJsMethod("appInteraction", NBSJSONObjectInstrumentation.toString(json));
                }
            });
        }

        @JavascriptInterface
        public void openInBrowser(String url) {
            if (!StringUtils.isEmpty(url)) {
                BleSettingsJumper.openInBrowser(hostActivity, url);
            }
        }

        @JavascriptInterface
        public void openWebPage(String url) {
            if (!StringUtils.isEmpty(url)) {
                String type = "1";
                PageJumper.toFullScreenWebViewWithStyle(hostActivity, url, false, type);
            }
        }

        @JavascriptInterface
        public void gotoNativePage(String url) {
            if (!StringUtils.isEmpty(url)) {
                UriJumper.openUri(hostActivity, url);
            }
        }
    }

    /**
     * Uses the tutorial's template token when one exists, and the stored user token otherwise.
     * Latitude, longitude and a signature are added only when a location is available; without
     * one, sign is an empty string. A failure partway is logged and returns the fields put so far,
     * never null.
     */
    @NonNull
    private static JSONObject getAppInteractionJsonObject() {

        JSONObject json = new JSONObject();
        try {
            if (TutorialState.hasTemplateToken()) {
                json.put("token", TutorialPrefs.getTemplateToken());
            } else {
                String UserToken = PrefUtils.getString2("User_Token", "");
                json.put("token", UserToken);
            }
            String sign = "";
            Location location = LocationHelper.getInstance().getOrLoadLocation();
            long time = System.currentTimeMillis();
            if (location != null) {
                json.put("lat", location.getLatitude());
                json.put("lng", location.getLongitude());
                // Signature over latitude, salt and timestamp
                sign = Md5Utils.md5(location.getLatitude() + "SIGN_SALT_PLACEHOLDER" + time);
            }
            json.put("sign", sign);
            json.put("timestamp", String.valueOf(time));
            json.put("countryCode", PrefUtils.getCountry().getCountryCode());
            json.put("languageCode", Locale.getDefault().getLanguage());
            json.put("languageArea", Locale.getDefault().getCountry());
            json.put("tel", PrefUtils.getString2("User_Tel", ""));
            // Both versions are sent as strings, not numbers.
            json.put("sourceVersion", String.valueOf(23001));
            json.put("appVersion", String.valueOf("2.30.1"));
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return json;
    }

    @NBSInstrumented
    public class GlobalsBridge {
        private final HashMap<String, Object> values = new HashMap<>();

        @JavascriptInterface
        public String get() {
            values.put("ofoToken", PrefUtils.getString2("User_Token", ""));
            Gson gson = new Gson();
            return NBSGsonInstrumentation.toJson(gson, values);
        }
    }
}
