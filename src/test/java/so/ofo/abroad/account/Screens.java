package so.ofo.abroad.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.utils.PrefUtils;

/** For the account, invitation and background tests: a signed-up user at home, and what a dialog shows. */
public final class Screens {
    private Screens() {
    }

    /** Signs `tel` up, opens the app and waits for home and the user's details. */
    public static Host atHome(String ccc, String tel, double lat, double lng) throws Exception {
        final Host host = new Host();
        SignIn.signUp(host, ccc, tel, lat, lng);
        host.launch();
        return host.until(() -> host.front() instanceof OfoHomeActivity && PrefUtils.getUserInfo() != null);
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
