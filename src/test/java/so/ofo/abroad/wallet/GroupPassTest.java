/*
 * Runs pass screens from the wallet for a UK user's free first week and for a US group monthly
 * pass. The organizer buys the group pass, adds places, and adds and removes a member by phone
 * number. The member then leaves the group from their own session. The group test signs up the
 * member first and keeps the returned token. It then signs up the organizer on the same host, and
 * finally closes every screen and rewrites the stored phone and token so the next launch runs as
 * the member. tearDown also clears a static country cache by reflection.
 */
package so.ofo.abroad.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.wallet.mywallet.MyWalletActivity;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.ui.freeweek.FreeWeekCongratulationsActivity;
import so.ofo.abroad.ui.wallet.pass.grouppass.management.GroupPassActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The free week and a group pass with its members, from the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupPassTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
        // the member dialog keeps the phone's country in a static cache that outlives the test's app
        ReflectionHelpers.setStaticField(PrefUtils.class, "countryCache", null);
    }

    @Test
    public void freeWeekCostsNothing() throws Exception {
        // walletWithCard signs up, adds the 4111 card as default, switches the backend to paid and
        // opens the wallet.
        host = Ui.walletWithCard(new Host(), "44", "7700900301", 51.51, -0.13);
        Ui.tap(host, R.id.wallet_freeweek_layout);
        Ui.tap(host, R.id.free_week_get_btn);
        host.until(() -> host.texts().contains("Your first week is free"));
        Ui.tapText(host, "7 days");
        // The free week still goes through the pass payment dialog, but no bank page follows
        // before the congratulations screen.
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.tapDialog(host, "Buy pass");
        host.until(() -> host.front() instanceof FreeWeekCongratulationsActivity);
    }

    @Test
    public void groupPassForThreeAndItsMembers() throws Exception {
        host = new Host();
        // signUp returns the member's token, kept for signing in as them at the end; the
        // organizer, signed up next, becomes the current user.
        String member = SignIn.signUp(host, "1", "2025550299", 38.9, -77.04);
        Ui.walletWithCard(host, "1", "2025550204", 38.9, -77.04);
        Ui.tap(host, R.id.wallet_pass_layout);
        Ui.tapText(host, "Group monthly pass");
        Ui.tap(host, R.id.pass_submit_btn);
        host.until(() -> Ui.dialog().contains("Add people to your pass"));
        // The add-person control in the dialog adds a place before confirming the group size.
        Ui.tapDialog(host, R.id.group_pass_add_person);
        Ui.tapDialog(host, "Confirm");
        Ui.payByCard(host, "Buy pass");
        assertTrue(Ui.shows(host, "Your pass is ready to use for 30 days."));
        Ui.tapDialog(host, "OK");
        host.front().onBackPressed();
        // A validity date on the wallet shows the pass is active.
        host.until(() -> host.front() instanceof MyWalletActivity && host.texts().toString().contains("Valid until"));
        Ui.tap(host, R.id.wallet_pass_layout);
        host.until(() -> host.front() instanceof GroupPassActivity);
        assertTrue(Ui.shows(host, "Organizer"));

        // two more make a group past the largest tier: refused with a message
        Ui.tapText(host, "Add people");
        Ui.tapDialog(host, R.id.group_pass_add_person);
        Ui.tapDialog(host, "Confirm");
        Ui.tapText(host, "Ride together");
        Ui.tap(host, R.id.pass_submit_btn);
        // Buying more places goes through the payment dialog again, where the card is picked.
        Ui.tapDialog(host, "Visa");
        Ui.tapDialog(host, "Buy pass");
        // The backend refuses the oversized group, so no bank page opens.
        assertTrue(Ui.shows(host, "A group can have at most 4 people"));
        Ui.tapDialog(host, "OK");
        host.front().onBackPressed();
        // one more paid for: back on the page, the group shows its four places (a row each, with header and footer)
        Ui.tapText(host, "Add people");
        Ui.tapDialog(host, "Confirm");
        Ui.tapText(host, "Ride together");
        Ui.tap(host, R.id.pass_submit_btn);
        Ui.payByCard(host, "Buy pass");
        Ui.tapDialog(host, "OK");
        host.front().onBackPressed();
        // The RecyclerView's child count covers only attached rows, so all six must fit on the
        // screen size set in @Config.
        host.until(() -> host.front() instanceof GroupPassActivity && ((RecyclerView) host.front().findViewById(R.id.group_pass_rv)).getChildCount() == 6);

        // tapShown is used because list rows repeat this id; the first visible one is tapped.
        Ui.tapShown(host, R.id.ll_group_pass_add);
        Ui.dialogInput().setText("2025550299");
        Ui.tapDialog(host, "OK");
        // The added member shows under a name ending in the last four digits of their number.
        assertTrue(Ui.shows(host, "ofo user 0299"));
        // Adding a member also sends an intent out of the app. The last one sent wraps the share
        // intent as EXTRA_INTENT, as a chooser does, and its text holds the invitation.
        Intent share = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join my ofo group pass and ride together: https://www.example.com/group-pass",
                share.getStringExtra(Intent.EXTRA_TEXT));
        Ui.tapShown(host, R.id.ll_group_pass_add);
        Ui.dialogInput().setText("2025550299");
        Ui.tapDialog(host, "OK");
        // Adding the same number a second time is refused with a toast.
        host.until(() -> "This person is already in a group pass.".equals(ShadowToast.getTextOfLatestToast()));

        Ui.tapShown(host, R.id.tv_delete);
        Ui.tapDialog(host, "Confirm");
        // After deletion the member's row is gone.
        assertFalse(Ui.shows(host, "ofo user 0299"));

        // added again, the member leaves on their own phone
        Ui.tapShown(host, R.id.ll_group_pass_add);
        Ui.dialogInput().setText("2025550299");
        Ui.tapDialog(host, "OK");
        // Finishes the front activity and runs 500 ms, repeatedly, until no screen is left, so the
        // launch below starts fresh.
        while (host.front() != null) {
            host.front().finish();
            host.run(500);
        }
        // Rewrites the stored phone and token to the member's, so the launch below runs signed in
        // as the member.
        PrefUtils.putString2("User_Tel", "2025550299");
        PrefUtils.putString2("User_Token", member);
        host.launch().run(3000);
        Ui.tap(host, R.id.side_bar_wallet_item);
        Ui.tap(host, R.id.wallet_pass_layout);
        assertTrue(Ui.shows(host, "Leave group"));
        Ui.tapText(host, "Leave group");
        Ui.tapDialog(host, "Confirm");
        // Checks the backend's records. The organizer's member list must be empty and the member's
        // pass policy must be an empty string.
        host.until(() -> host.backend.user("2025550204").groupMembers.isEmpty() && "".equals(host.backend.user("2025550299").passPolicy));
    }
}
