/*
 * Runs card payments through PayManager into OfoPayActivity against a local HTTP server that plays
 * the issuer's 3-D Secure page. It checks the PayResultBean that reaches an Observer after an
 * approval, a decline and the back button. The observer unregisters itself on its first result,
 * and pay() registers it again before every payment. results therefore gets one entry per payment,
 * in order.
 */
package com.zenvevel.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfoPayActivityTest {
    private HttpServer issuer;
    private Application app;
    /**
     * Entries 0, 1 and 2 are the approved, declined and cancelled payments of the test, in that
     * order.
     */
    private final List<PayResultBean> results = new ArrayList<>();

    /** As the app's presenters do: one result per payment, then unregister. */
    private final Observer presenter = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // Unregistering before recording the result caps each registration at one entry.
            PayManager.getInstance(app).unregister();
            results.add((PayResultBean) arg);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the issuer's 3-D Secure page: approves or declines as asked, then sends the browser back
        issuer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, which pay() reads back. Any query other than
        // "approve" declines. The reply is a 302 with no body (length -1) whose Location carries
        // either payResult=1&charged=1 or payResult=0&msg=Declined.
        issuer.createContext("/3ds", exchange -> {
            boolean approve = "approve".equals(exchange.getRequestURI().getQuery());
            exchange.getResponseHeaders().add("Location",
                    "/return?payResult=" + (approve ? "1&charged=1" : "0&msg=Declined"));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        issuer.start();
    }

    @After
    public void tearDown() {
        issuer.stop(0);
        PayManager.getInstance(app).destroy();
    }

    private OfoPayActivity pay(String answer) {
        // The 2 given here comes back as the result's pay method, and the type set on the next
        // line comes back as "4". The issuer URL ends with the wanted answer as its query.
        PayInfo payInfo = new PayInfo("", "http://127.0.0.1:" + issuer.getAddress().getPort() + "/3ds?" + answer, 2, "3");
        payInfo.setType("4");
        PayManager.getInstance(app).register(presenter);
        PayManager.getInstance(app).pay(payInfo);
        // The intent that pay() started is built into a real activity, so its WebView exists and
        // has loaded the issuer URL.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(OfoPayActivity.class, intent).setup().get();
    }

    /** What the WebView does with the page: load it and follow where it sends the browser. */
    private static void browse(OfoPayActivity activity) throws Exception {
        // The WebView is taken as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) page.openConnection();
        // Redirects are not followed, so the Location that carries payResult is passed to the
        // WebViewClient as the next page.
        connection.setInstanceFollowRedirects(false);
        String next = new URL(page, connection.getHeaderField("Location")).toString();
        shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
    }

    @Test
    public void issuerPageReportsPaidDeclinedAndCancelled() throws Exception {
        OfoPayActivity activity = pay("approve");
        browse(activity);
        assertTrue(activity.isFinishing());
        // Approval gives result "1", with isNeedCharged true from charged=1.
        assertEquals("1", results.get(0).getResult());
        assertTrue(results.get(0).isNeedCharged());
        assertEquals("4", results.get(0).getType());
        assertEquals(2, results.get(0).getPayMethod());

        browse(pay("decline"));
        // A decline gives "0" and the msg from the redirect.
        assertEquals("0", results.get(1).getResult());
        assertEquals("Declined", results.get(1).getMsg());

        activity = pay("approve");
        // Back is pressed before the issuer page is browsed, which reports "-1" and finishes the
        // activity. A count of 3 shows that no extra result was sent.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("-1", results.get(2).getResult());
        assertEquals(3, results.size());
    }
}
