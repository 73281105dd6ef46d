/*
 * One test: signs up a rider, has the backend's Accounts helper start a ride for that number, and
 * moves the ride's start back by 120000 before launch. It then taps the lock-problem link on the
 * riding home page and checks that the pin page shows the ridden bike's password.
 */
package so.ofo.abroad.signin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.ui.pincode.PinCodeActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import stubs.backend.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PinCodeTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** During a ride, "lock problem" fetches the bike's unlock code again and shows it. */
    @Test
    public void pinCodeOfTheRiddenBike() throws Exception {
        host = new Host();
        SignIn.signUp(host, "1", "2025550109", 38.9, -77.04);
        Accounts.riding(host.backend, "2025550109", 38.9, -77.04);
        host.backend.riding("2025550109").start -= 120000;
        // Waits until the riding home page in front has its lock-problem link.
        host.launch().until(() -> host.front() instanceof UseBikeHomeActivity
                && host.front().findViewById(R.id.id_ridding_lock_accident_tv) != null);
        host.front().findViewById(R.id.id_ridding_lock_accident_tv).performClick();
        TextView code = (TextView) host.until(() -> host.front() instanceof PinCodeActivity).front().findViewById(R.id.pincode_code_tv);
        // The code text is filled in after the page opens, so the test waits until it is non-empty
        // before comparing.
        host.until(() -> code.getText().length() > 0);
        assertEquals(host.backend.riding("2025550109").bike.pwd, code.getText().toString());
    }
}
