package so.ofo.abroad.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.ui.proifle.ProfileActivity;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.AutoStyledEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, opened from the side bar: the user's details, a new photo, name, e-mail, gender and student e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Host host;

    @Before
    public void openProfile() throws Exception {
        host = Screens.atHome("65", "81230001", 1.35, 103.82);
        host.front().findViewById(R.id.myIcon).performClick();
        host.until(() -> host.front() instanceof ProfileActivity);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void editsTheProfile() throws Exception {
        final Activity profile = host.front();
        // The profile shows the phone number the user signed up with.
        assertTrue(host.texts().contains("81230001"));

        edit(R.id.profile_name_layout, "Ada Lovelace");
        edit(R.id.profile_email_layout, "ada@mail.example");
        profile.findViewById(R.id.profile_gender_layout).performClick();
        profile.findViewById(R.id.famaleBtn).performClick();
        profile.findViewById(R.id.profile_edit_confirm).performClick();
        // The edit container hides once saving the edits is done. Only then are the new values
        // checked among the shown texts.
        host.until(() -> profile.findViewById(R.id.profile_edit_container).getVisibility() == View.GONE);
        assertTrue(host.texts().containsAll(Arrays.asList("Ada Lovelace", "ada@mail.example", "Female")));

        // A student e-mail must be a university's.
        edit(R.id.profile_student_layout, "ada@mail.example");
        // For the student row, edit() does not wait for the container to hide, because the answer
        // comes as a dialog. The wait here reads that dialog's texts.
        host.until(() -> Screens.dialogTexts().contains("Please use the e-mail address your university gave you"));
        // The editor is closed so that the next edit opens it anew.
        profile.findViewById(R.id.closeEdit).performClick();
        edit(R.id.profile_student_layout, "ada@ox.ac.uk");
        // The expected text comes from the app's own string resource, not a literal.
        host.until(() -> Screens.dialogTexts().contains(profile.getString(R.string.profile_student_verified)));

        // A new photo from the gallery once storage may be read: uploaded, and the server keeps it.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.profile_avatar_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_phone_rb).performClick();
        // The shadow records the chooser started for a result instead of starting it. That record
        // gives the intent to answer.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File photo = new File(host.app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 JPEG in the cache directory is the photo the gallery returns.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The chooser's result is handed back as the gallery would, with the file's URI as data
        // and RESULT_OK.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload shows up as a "/modifyPortrait" call recorded by the backend.
        host.until(() -> host.backend.calls().contains("/modifyPortrait"));
        // The app gets another 500 ms of virtual time before the user's details are asked for
        // again.
        host.run(500);
        // With a null callback, the only effect checked is on the stored user info that the next
        // wait polls.
        new ProfileRepository().getUserInfo(null);
        // The image stored for the user must now name an avatar the server keeps.
        host.until(() -> PrefUtils.getUserInfo().getImg().contains("avatar-"));
        assertEquals("Ada Lovelace", PrefUtils.getUserInfo().getName());
        // The name and gender edited earlier survive the new fetch. Gender 2 is what choosing the
        // female button stores.
        assertEquals(2, PrefUtils.getUserInfo().getGender());
    }

    /**
     * Opens a profile row, types the value and confirms. It waits for the editor to close except
     * on the student row, whose outcome the caller reads from a dialog.
     */
    private void edit(int row, String value) {
        Activity profile = host.front();
        profile.findViewById(row).performClick();
        ((AutoStyledEditText) profile.findViewById(R.id.profile_edit_ed)).setText(value);
        profile.findViewById(R.id.profile_edit_confirm).performClick();
        if (row != R.id.profile_student_layout) {
            host.until(() -> profile.findViewById(R.id.profile_edit_container).getVisibility() == View.GONE);
        }
    }
}
