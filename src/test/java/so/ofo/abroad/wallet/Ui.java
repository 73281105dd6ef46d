package so.ofo.abroad.wallet;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.ui.payment.PayMethodEnum;
import so.ofo.abroad.ui.payment.addPayment.AddPaymentModel;

import static org.robolectric.Shadows.shadowOf;

/** What a user sees and taps: views of the front screen by id, the dialog shown last, by its texts. */
public final class Ui {
    private Ui() {
    }

    /** Taps the view with this id on the front screen, once it is there, then lets the app run. */
    public static void tap(Host host, int id) {
        host.until(() -> host.front().findViewById(id) != null);
        host.front().findViewById(id).performClick();
        settle(host);
    }

    /** Taps the first shown view with this id on the front screen (list rows repeat ids), then lets the app run. */
    static void tapShown(Host host, int id) {
        host.until(() -> shown(host.front().getWindow().getDecorView(), id) != null);
        shown(host.front().getWindow().getDecorView(), id).performClick();
        settle(host);
    }

    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app run until its requests to the stand-in have been answered and handled. */
    static void settle(Host host) {
        host.run(1000);
        for (int i = 0, seen = -1; i < 30 && seen != host.backend.calls().size(); i++) {
            seen = host.backend.calls().size();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            host.run(300);
        }
    }

    /** Lets the app run until it shows this text in its front screen or last dialog (as long as Host.until waits); whether it did. */
    static boolean shows(Host host, String text) {
        try {
            host.until(() -> dialog().contains(text) || host.texts().contains(text));
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }

    /** The texts of the dialog shown last (none when it is gone). */
    static List<String> dialog() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = showing();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The dialog shown last of those still showing (a loading one may have come and gone since). */
    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The first input field of the dialog shown last. */
    static EditText dialogInput() {
        return find(showing().getWindow().getDecorView(), EditText.class);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text on the dialog shown last, then lets the app run. */
    public static void tapDialog(Host host, String text) {
        host.until(() -> showing() != null && withText(showing().getWindow().getDecorView(), text) != null);
        tap(host, withText(showing().getWindow().getDecorView(), text));
    }

    /** Taps the view with this id on the dialog shown last, then lets the app run. */
    static void tapDialog(Host host, int id) {
        host.until(() -> showing() != null && showing().findViewById(id) != null);
        showing().findViewById(id).performClick();
        settle(host);
    }

    /** Presses and holds the text on the front screen, then lets the app run. */
    static void hold(Host host, String text) {
        View view = withText(host.front().getWindow().getDecorView(), text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle(host);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text on the front screen (a button, or a row of a list), then lets the app run. */
    public static void tapText(Host host, String text) {
        host.until(() -> withText(host.front().getWindow().getDecorView(), text) != null);
        tap(host, withText(host.front().getWindow().getDecorView(), text));
    }

    private static void tap(Host host, View view) {
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        settle(host);
    }

    /** On the bank's 3-D Secure page in front, taps "Confirm" (payResult 1) or "Cancel" (-1). */
    public static void bank(Host host, String payResult) {
        host.until(() -> ((ViewGroup) host.front().findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        WebView web = (WebView) ((ViewGroup) host.front().findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, page + "?payResult=" + payResult, null);
        settle(host);
    }

    /** On the provider's page in front (its web view), allows the payments. */
    public static void allow(Host host) throws Exception {
        host.until(() -> find(host.front().findViewById(android.R.id.content), WebView.class) != null);
        WebView web = find(host.front().findViewById(android.R.id.content), WebView.class);
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(new Scanner(page.openStream()).useDelimiter("\\A").next());
        link.find();
        HttpURLConnection allow = (HttpURLConnection) new URL(page, link.group(1).replace("&amp;", "&")).openConnection();
        allow.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().onPageStarted(web, new URL(page, allow.getHeaderField("Location")).toString(), null);
        settle(host);
    }

    /** One of the app's own requests, waited for; its answer. */
    static BaseBean call(Host host, Request request) {
        final BaseBean[] done = new BaseBean[1];
        request.send(new ResponseCallback() {
            @Override
            public void onError(Throwable e, int type) {
                throw new AssertionError("request failed: " + type, e);
            }

            @Override
            public void onSuccess(BaseBean response) {
                done[0] = response;
            }
        });
        host.until(() -> done[0] != null);
        return done[0];
    }

    interface Request {
        void send(ResponseCallback callback);
    }

    /** A new user with a card as default (the stand-in switched to paid): home screen, side bar, wallet. */
    static Host walletWithCard(Host host, String ccc, String tel, double lat, double lng) throws Exception {
        SignIn.signUp(host, ccc, tel, lat, lng);
        host.launch().run(3000);
        addCard(host, "4111111111111111");
        host.backend.paid = true;
        tap(host, R.id.side_bar_wallet_item);
        return host;
    }

    /** In the payment dialog: the card, then the dialog's button, then the bank's page. */
    static void payByCard(Host host, String button) {
        tapDialog(host, "Visa");
        tapDialog(host, button);
        bank(host, "1");
    }

    /** Adds a card as the user's default with the app's own model, before the job starts. */
    public static void addCard(Host host, final String number) {
        call(host, callback -> new AddPaymentModel().addCard(1, PayMethodEnum.BANK_CARD.getId(), "{\"number\":\"" + number
                + "\",\"cvc\":\"123\",\"expiryMonth\":\"12\",\"expiryYear\":\"40\",\"holderName\":\"A Rider\"}", callback));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
