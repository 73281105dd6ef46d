/*
 * Covers inviting phone contacts by SMS and the free-week offer, on a tall screen (w360dp-h900dp).
 * The nested Contacts provider is registered under ContactsContract.AUTHORITY and supplies the
 * phone's contacts. The package manager is given a messaging activity, so ACTION_SENDTO on smsto:
 * resolves. Outgoing intents are read from host.outside, always the most recent one. The free-week
 * test pays for a plan through the pay dialog and shares twice. names() reads the titles of a
 * RecyclerView's bound rows; both list assertions depend on it.
 */
package so.ofo.abroad.invite;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.account.Screens;
import so.ofo.abroad.ui.contactlist.ContactListActivity;
import so.ofo.abroad.ui.contactlist.invitefriend.InviteFriendActivity;
import so.ofo.abroad.ui.freeweek.FreeWeekCongratulationsActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.wallet.pass.PurchasePassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends from the phone's contacts, and the free week (see, take, share), for a signed-up user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class InviteTest {
    private Host host;

    /** The phone's contacts: (name as "last, first", number) pairs. */
    public static class Contacts extends ContentProvider {
        /**
         * Four entries: two Latin names, one Chinese name and one starting with digits. Together
         * they exercise the ordering the contact list test expects.
         */
        static final String[][] PEOPLE = {{"Zed, Zoe", "+44 7700 900102"}, {"Brown, Bob", "+44 7700 900101"},
                {"王小明", "+44 7700 900103"}, {"112 Emergency", "112"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the caller's projection, in the caller's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] person : PEOPLE) {
                // If the first requested column is the phone number, each row becomes (number,
                // name); otherwise it stays (name, number). Every row has two values, so the
                // projection must have exactly two columns, or MatrixCursor.addRow rejects the
                // row.
                cursor.addRow(projection[0].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? new Object[]{person[1], person[0]} : person);
            }
            return cursor;
        }

        /**
         * The provider is read-only: getType, insert, delete and update all report nothing done.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void invitesContactsBySms() throws Exception {
        // Signs up a number with country code 44, placed at central London coordinates, and waits
        // for home.
        host = Screens.atHome("44", "7700900100", 51.51, -0.13);
        // Registers the provider under the contacts authority, so the app's ContactsContract
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ComponentName messages = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        sms.addCategory(Intent.CATEGORY_DEFAULT);
        // Without this filter (SENDTO, smsto scheme, default category), the app's SMS intent would
        // find no activity to resolve to.
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(messages, sms);

        host.front().findViewById(R.id.side_bar_invite_friend_item).performClick();
        // The enabled invite button marks the page as ready; the invite code is read only after
        // that.
        host.until(() -> host.front() instanceof InviteFriendActivity && host.front().findViewById(R.id.invite_btn).isEnabled());
        String code = ((TextView) host.front().findViewById(R.id.invite_code_tv)).getText().toString();
        // The permission tip shows before any invite; the end of the test checks that it is gone.
        assertTrue(host.texts().contains(host.front().getString(R.string.invite_permission_tip)));
        host.front().findViewById(R.id.invite_btn).performClick();
        host.until(() -> host.front() instanceof ContactListActivity);

        final Activity contacts = host.front();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The contact list requests READ_CONTACTS itself. The test grants it and returns the
        // result under the same request code, as the system would.
        contacts.onRequestPermissionsResult(shadowOf(contacts).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // loaded and sorted on a thread of their own
        host.until(() -> contacts.findViewById(R.id.contact_progress).getVisibility() == View.GONE);
        // Sorted by the first letter of the name (王 is "wang"), others last.
        assertEquals(Arrays.asList("Brown, Bob", "王小明", "Zed, Zoe", "112 Emergency"), names((RecyclerView) contacts.findViewById(R.id.contact_rv)));

        // Opens search and types "zo", then waits until only Zoe is listed; search results live in
        // their own RecyclerView.
        contacts.findViewById(R.id.search_relayout).performClick();
        ((EditText) contacts.findViewById(R.id.contact_search_et)).setText("zo");
        RecyclerView found = (RecyclerView) contacts.findViewById(R.id.contact_search_rv);
        host.until(() -> names(found).equals(Arrays.asList("Zed, Zoe")));
        // The last bound row of the search list is Zoe's, the only match.
        found.getChildAt(found.getChildCount() - 1).findViewById(R.id.contact_item).performClick();
        contacts.onBackPressed();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.contact_rv);
        host.until(() -> list.getChildCount() > 2 && list.isShown());
        // The SMS below goes to Bob and Zoe, so child 2 of the main list is Bob's row.
        list.getChildAt(2).findViewById(R.id.contact_item).performClick();
        // The invite button counts the chosen contacts: Zoe from search plus Bob from the list.
        assertEquals("Invite (2)", ((android.widget.Button) contacts.findViewById(R.id.contact_invite_btn)).getText().toString());

        contacts.findViewById(R.id.contact_invite_btn).performClick();
        // Waits until the newest outgoing intent is an SMS send; earlier entries in host.outside
        // do not count.
        host.until(() -> !host.outside.isEmpty() && Intent.ACTION_SENDTO.equals(host.outside.get(host.outside.size() - 1).getAction()));
        Intent sent = host.outside.get(host.outside.size() - 1);
        // Recipients are joined with ';'. Zoe was chosen first, yet Bob's number comes first in
        // the address.
        assertEquals("smsto:+44 7700 900101;+44 7700 900102", sent.getDataString());
        // The message body must carry the invite code read from the invite page earlier.
        assertTrue(sent.getStringExtra("sms_body").contains(code));

        // Both recorded: the tip about contacts no longer shows.
        contacts.finish();
        host.until(() -> host.front() instanceof InviteFriendActivity);
        host.front().finish();
        host.until(() -> host.front() instanceof OfoHomeActivity);
        // The invite page is reopened from home, so the tip is checked on a newly opened page.
        host.front().findViewById(R.id.side_bar_invite_friend_item).performClick();
        host.until(() -> host.front() instanceof InviteFriendActivity);
        assertFalse(host.texts().contains(host.front().getString(R.string.invite_permission_tip)));
    }

    @Test
    public void takesAndSharesTheFreeWeek() throws Exception {
        host = new Host();
        SignIn.signUp(host, "44", "7700900104", 51.51, -0.13);
        // Home is never launched; the free-week page is opened directly through PageJumper, with
        // "HomePage" as its source.
        PageJumper.toFreeWeek(host.app, "HomePage");
        host.until(() -> host.front() != null && host.texts().contains("Cancel any time in United Kingdom"));
        host.front().findViewById(R.id.free_week_share_btn).performClick();
        // The first outgoing intent is the share chooser; the share text sits in its wrapped
        // EXTRA_INTENT.
        host.until(() -> host.outside.size() == 1);
        Intent chooser = host.outside.get(host.outside.size() - 1);
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Ride free for a week!"));

        host.front().findViewById(R.id.free_week_get_btn).performClick();
        // The wait requires more than one bound plan row, so getChildAt(1) below exists.
        host.until(() -> host.front() instanceof PurchasePassActivity
                && ((RecyclerView) host.front().findViewById(R.id.pass_policy_rv)).getChildCount() > 1);
        RecyclerView plans = (RecyclerView) host.front().findViewById(R.id.pass_policy_rv);
        plans.getChildAt(1).performClick();
        host.front().findViewById(R.id.pass_submit_btn).performClick();
        // The pay dialog must list a zero balance before its bottom button confirms the purchase.
        host.until(() -> Screens.dialogTexts().contains("Balance (£0.00)"));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_paylist_bottom_btn).performClick();
        host.until(() -> host.front() instanceof FreeWeekCongratulationsActivity);
        host.front().findViewById(R.id.free_week_share_btn).performClick();
        // Sharing from the congratulations page adds the second outgoing intent, again a chooser.
        host.until(() -> host.outside.size() == 2);
        assertEquals(Intent.ACTION_CHOOSER, host.outside.get(host.outside.size() - 1).getAction());
    }

    /**
     * Collects the text of each bound row's title view, in child order. Rows without a title view
     * are skipped. Only laid-out rows are children, so only those are read.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                names.add(((TextView) title).getText().toString());
            }
        }
        return names;
    }
}
