/*
 * Two tests bring a new user with a card to the "one last step" onboarding page, choose an offer,
 * pay, and pass through the bank's web page, then expect the payment-failed toast. openWithCard
 * must run first: it signs up, adds a card through the app's payment model, launches home and
 * jumps to onboarding. confirmAtBank comes after the pay button: it plays the bank's return in the
 * WebView and waits until the app is back on onboarding and has asked the server for the result.
 */
package so.ofo.abroad.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zenvevel.pay.OfoPayActivity;

import so.ofo.abroad.Host;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.freeweek.FreeWeekActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.onboarding.OnboardingActivity;
import so.ofo.abroad.ui.payment.PayMethodEnum;
import so.ofo.abroad.ui.payment.addPayment.AddPaymentModel;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** In a free-week country, a top-up paid by card ends unpaid too; the free week opens its page. */
    @Test
    public void topUpEndsUnpaidAndFreeWeekOpens() throws Exception {
        openWithCard("7700900108", "44", 51.51, -0.13);
        RecyclerView list = (RecyclerView) host.front().findViewById(R.id.onboarding_rv);
        // Scrolls to the last item so the top-up view exists. host.run(100) then lets the list lay
        // out before findViewById.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(100);
        host.front().findViewById(R.id.onboarding_topup).performClick();
        host.front().findViewById(R.id.onboarding_pay_btn).performClick();
        confirmAtBank();
        host.until(() -> "Payment failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Returns to the first item, whose image opens the free-week page.
        list.scrollToPosition(0);
        host.run(100);
        host.front().findViewById(R.id.onboarding_img).performClick();
        host.until(() -> host.front() instanceof FreeWeekActivity);
    }

    /** "one last step" offers passes and top-ups; a pass paid by card goes through the bank's page and ends unpaid. */
    @Test
    public void oneLastStepPassPaymentEndsUnpaid() throws Exception {
        openWithCard("2025550108", "1", 38.9, -77.04);
        // A $5.00 price must be among the texts on the page.
        assertTrue(host.texts().contains("$5.00"));
        host.front().findViewById(R.id.onboarding_pass).performClick();
        host.front().findViewById(R.id.onboarding_pay_btn).performClick();
        confirmAtBank();
        host.until(() -> "Payment failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(OnboardingActivity.class, host.front().getClass());
    }

    /** A new user with a card added, on "one last step" as the app opens it after sign-up. */
    private void openWithCard(String tel, String ccc, double lat, double lng) throws Exception {
        host = new Host();
        SignIn.signUp(host, ccc, tel, lat, lng);
        // Adds a card with these JSON details. The callback ignores both outcomes, and the launch
        // below waits for home rather than for this request.
        new AddPaymentModel().addCard(1, PayMethodEnum.BANK_CARD.getId(), "{\"number\":\"4111111111111111\",\"cvc\":\"123\","
                + "\"expiryMonth\":\"12\",\"expiryYear\":\"40\",\"holderName\":\"A Rider\"}", new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
            }

            @Override
            public void onError(Throwable t, int code) {
            }
        });
        host.launch().until(() -> host.front() instanceof OfoHomeActivity);
        // Opens onboarding with "Signup" as its source, as the app does after sign-up.
        PageJumper.toOnboarding(host.front(), "Signup");
        host.until(() -> host.front() instanceof OnboardingActivity && host.texts().contains("One last step"));
    }

    /** The bank's page: the rider confirms the payment; the app then asks the server for its result. */
    private void confirmAtBank() {
        host.until(() -> host.front() instanceof OfoPayActivity);
        // The bank's WebView is taken to be the first child of the activity's content view.
        WebView bank = (WebView) ((ViewGroup) host.front().findViewById(android.R.id.content)).getChildAt(0);
        // Calls the page's WebViewClient.onPageStarted with the last loaded URL plus the payResult
        // query, as though the bank had sent the rider back.
        shadowOf(bank).getWebViewClient().onPageStarted(bank, shadowOf(bank).getLastLoadedUrl() + "?payResult=1", null);
        // Waits both for onboarding to be in front again and for the /api/payment/check call.
        host.until(() -> host.front() instanceof OnboardingActivity && host.backend.calls().contains("/api/payment/check"));
    }
}
