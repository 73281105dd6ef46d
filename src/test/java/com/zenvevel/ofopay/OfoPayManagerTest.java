/*
 * Drives OfoPayManager end to end against a local CashierServer. Each test makes new RSA key pairs
 * for the merchant and the cashier and starts the server with the merchant's public key and the
 * cashier's private key. The SDK is then pointed at the server with the cashier's public key.
 * Requests are signed as the merchant's backend would sign them. Each callback appends one short
 * text to events, and next() waits for the oldest entry and takes it. The tests compare these
 * texts in order for authorisation through the web page, balance, payment, payer deletion and
 * signature checks in both directions.
 */
package com.zenvevel.ofopay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvevel.ofopay.activities.AuthForAddPaymentActivity;
import com.zenvevel.ofopay.bean.ErrorMessage;
import com.zenvevel.ofopay.bean.request.BaseRequest;
import com.zenvevel.ofopay.bean.request.CheckBalanceRequest;
import com.zenvevel.ofopay.bean.request.DeletePayerRequest;
import com.zenvevel.ofopay.bean.request.FetchPayListRequest;
import com.zenvevel.ofopay.bean.request.PayRequest;
import com.zenvevel.ofopay.bean.request.PreAuthRequest;
import com.zenvevel.ofopay.bean.request.SecondaryRequest;
import com.zenvevel.ofopay.bean.response.Balance;
import com.zenvevel.ofopay.bean.response.Payer;
import com.zenvevel.ofopay.callbacks.IComposedCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.cashier.CashierServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfoPayManagerTest {
    /**
     * The server checks request signatures with the merchant's public key and signs its answers
     * with the cashier's private key. The SDK checks those answers with the cashier's public key,
     * which is why the second test can break each side alone.
     */
    private KeyPair merchant;
    private KeyPair cashier;
    private CashierServer server;
    /**
     * Filled by the callbacks and drained one entry at a time by next(). An entry left over from
     * one step would shift every later assertion by one.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Each callback writes one line, such as "balance 0.0" or "payers failed 403 Invalid
     * signature", so a single string comparison checks both which callback ran and its data.
     */
    private final IComposedCallback app = new IComposedCallback() {
        @Override
        public void onAuthSucceed(TreeMap<String, String> params) {
            events.add("authorised " + params.get("orgId"));
        }

        @Override
        public void onAuthFailed(ErrorMessage error) {
            events.add("auth failed " + error.getErrorCode());
        }

        @Override
        public void onCheckBalanceSucceed(Balance balance) {
            events.add("balance " + balance.totalBalance);
        }

        @Override
        public void onCheckBalanceFailed(ErrorMessage errorMessage) {
            events.add("balance failed " + errorMessage.getErrorCode());
        }

        @Override
        public void onDeletePayerSucceed() {
            events.add("deleted");
        }

        @Override
        public void onDeletePayerFailed(ErrorMessage errorMessage) {
            events.add("delete failed " + errorMessage.getErrorCode());
        }

        @Override
        public void onFetchPayersSuccess(List<Payer> payerList) {
            // Only the first payer's name and the count go into the text, for example "payers
            // TrueMoney of 1".
            events.add("payers " + payerList.get(0).payOrgName + " of " + payerList.size());
        }

        @Override
        public void onFetchPayersFailed(ErrorMessage errorMessage) {
            events.add("payers failed " + errorMessage.getErrorCode() + " " + errorMessage.getErrorMsg());
        }

        @Override
        public void onPaySuccess(TreeMap<String, String> params) {
            events.add("paid " + params.get("code"));
        }

        @Override
        public void onPayFailed(ErrorMessage errorMessage) {
            events.add("pay failed " + errorMessage.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        merchant = generator.generateKeyPair();
        cashier = generator.generateKeyPair();
        // start() returns the server itself, so server is set before hostConfig reads server.url()
        // on the next line but one.
        server = new CashierServer(merchant.getPublic(), cashier.getPrivate()).start();
        // Registered before init and before any request, so no answer arrives without a listener.
        // tearDown unregisters all callbacks so the tests do not share listeners.
        CallbackManager.getInstance().registerComposedCallback(app);
        OfoPayManager.getInstance().init(hostConfig(cashier.getPublic()), true);
    }

    @After
    public void tearDown() {
        // Stopped after each test because setUp starts a new server with new keys every time.
        server.stop();
        CallbackManager.getInstance().unregisterAll();
    }

    /** The application with the SDK's test host config pointing at the stand-in, and the cashier's key. */
    private Context hostConfig(PublicKey cashierKey) {
        // Returns the application wrapped so that getResources answers two raw resources from
        // memory. Every other resource comes from the application's own resources.
        final Application application = RuntimeEnvironment.getApplication();
        Resources base = application.getResources();
        // Two key=value lines separated by a newline. The web host is the server URL with
        // "web/auth" appended as it stands.
        final String hosts = "CASHIER_HOST_FOR_TEST=" + server.url() + "\nWEB_HOST_URL=" + server.url() + "web/auth";
        // getEncoded gives the standard X.509 form of the RSA public key, written here as one
        // Base64 line.
        final String key = "RSA_PUBLIC_KEY=" + Base64.getEncoder().encodeToString(cashierKey.getEncoded());
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                // Only api_host_test and decipher_key_test are answered from memory. Any other id
                // falls through to super.
                String text = id == R.raw.api_host_test ? hosts : id == R.raw.decipher_key_test ? key : null;
                return text == null ? super.openRawResource(id) : new ByteArrayInputStream(text.getBytes());
            }
        };
        // Handing this wrapper to init makes the SDK read the replaced resources. A later call to
        // hostConfig builds a new wrapper, which is how the second test swaps the key.
        return new ContextWrapper(application) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /** As the app's backend hands them out: signed with the merchant's key. */
    private <T extends BaseRequest> T signed(T request, PrivateKey key) throws Exception {
        // The signature covers the map that getTreeMapForSign builds from the fields as they are
        // now. Every field must therefore be set before this call, which is why forPayer sets
        // userId and orgId first.
        request.sign = CashierServer.sign(key, request.getTreeMapForSign());
        return request;
    }

    private <T extends SecondaryRequest> T forPayer(T request) throws Exception {
        request.userId = "u1";
        request.orgId = "truemoney";
        return signed(request, merchant.getPrivate());
    }

    /**
     * Idles the main looper and sleeps 20 ms up to 250 times, about 5 s in all, until an event
     * arrives. On a timeout it returns "nothing", so the failing assertEquals shows the expected
     * text next to it.
     */
    private String next() throws InterruptedException {
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return events.isEmpty() ? "nothing" : events.remove(0);
    }

    /**
     * Waits, the same way as next(), for the activity the SDK starts, then builds that activity
     * from its intent and plays the user's approval. It reads the page the WebView loaded and
     * takes its first link. It requests that link without following the redirect and passes the
     * Location target to the WebViewClient as the next page. The activity must then be finishing.
     */
    private void approveOnTheAuthPage() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 250 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        // If no activity started within the wait, intent is still null and this line throws.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AuthForAddPaymentActivity activity = Robolectric.buildActivity(AuthForAddPaymentActivity.class, intent).setup().get();
        // The WebView is found by position, as the second child of the first child of the content
        // view. A change to that layout breaks this line.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // With \A as the delimiter the Scanner returns the whole page as one token. The pattern
        // takes the first double-quoted href in it.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(page.openStream()).useDelimiter("\\A").next());
        assertTrue(link.find());
        // The href is HTML-escaped, so &amp; is turned back into & before the link is resolved
        // against the page URL.
        HttpURLConnection allow = (HttpURLConnection) new URL(page, link.group(1).replace("&amp;", "&")).openConnection();
        // Redirects are not followed, so the Location header can be read and given to the
        // WebViewClient, as a WebView would see it.
        allow.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().onPageStarted(web, new URL(page, allow.getHeaderField("Location")).toString(), null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authoriseThenCheckBalancePayAndDeleteThePayer() throws Exception {
        OfoPayManager.getInstance().checkBalance(forPayer(new CheckBalanceRequest()));
        // Before any authorisation, the balance check must fail with code 404.
        assertEquals("balance failed 404", next());

        PreAuthRequest preAuth = new PreAuthRequest();
        preAuth.userId = "u1";
        preAuth.orgId = "truemoney";
        preAuth.authTradeNo = "A-1";
        // The authorisation callback only comes after the approval on the page, so next() is read
        // only after approveOnTheAuthPage.
        OfoPayManager.getInstance().authorize(signed(preAuth, merchant.getPrivate()));
        approveOnTheAuthPage();
        assertEquals("authorised truemoney", next());

        OfoPayManager.getInstance().checkBalance(forPayer(new CheckBalanceRequest()));
        // The same kind of request that failed with 404 now succeeds with a balance of 0.0.
        assertEquals("balance 0.0", next());

        PayRequest pay = new PayRequest();
        pay.outTradeNo = "T-1";
        pay.money = "1500";
        pay.currency = "THB";
        OfoPayManager.getInstance().pay(forPayer(pay));
        // The first payment of 1500 THB fails with code 100. After setPaid(true), the very same
        // signed request succeeds with code 200.
        assertEquals("pay failed 100", next());
        server.setPaid(true);
        OfoPayManager.getInstance().pay(forPayer(pay));
        assertEquals("paid 200", next());

        OfoPayManager.getInstance().deletePayer(forPayer(new DeletePayerRequest()));
        assertEquals("deleted", next());
        // Deleting a second time finds no payer and fails with 404, like the balance check before
        // authorisation.
        OfoPayManager.getInstance().deletePayer(forPayer(new DeletePayerRequest()));
        assertEquals("delete failed 404", next());
    }

    @Test
    public void fetchesTheCountrysPayersAndRefusesWhatItCannotCheck() throws Exception {
        FetchPayListRequest request = new FetchPayListRequest();
        request.countryCode = "TH";
        OfoPayManager.getInstance().fetchPayerList(signed(request, merchant.getPrivate()));
        // Signed by the merchant, the country TH gives one payer named TrueMoney.
        assertEquals("payers TrueMoney of 1", next());

        // a request the merchant did not sign is refused by the cashier
        OfoPayManager.getInstance().fetchPayerList(signed(request, cashier.getPrivate()));
        // Both failures read "Invalid signature". Only the code tells the refused request (403)
        // from the rejected answer (999) below.
        assertEquals("payers failed 403 Invalid signature", next());

        // an answer that the cashier's key did not sign is not taken
        OfoPayManager.getInstance().init(hostConfig(merchant.getPublic()), true);
        // The request is signed correctly by the merchant here, so only the check of the answer
        // against the wrong key can fail.
        OfoPayManager.getInstance().fetchPayerList(signed(request, merchant.getPrivate()));
        assertEquals("payers failed 999 Invalid signature", next());
    }
}
