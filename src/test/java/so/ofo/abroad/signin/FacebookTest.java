package so.ofo.abroad.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.HttpURLConnection;
import java.util.Arrays;

import so.ofo.abroad.Host;
import so.ofo.abroad.PlayServices;
import so.ofo.abroad.R;
import so.ofo.abroad.SignIn;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.login.fbverifycode.FBVerifyCodeActivity;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class, FacebookTest.Graph.class})
public class FacebookTest {
    private Host host;

    /** Facebook's Graph service for the SDK's requests: "me" is the profile of the token's user; anything else gets {}. */
    @Implements(GraphRequest.class)
    public static class Graph {
        @RealObject
        GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JSONObject answer = new JSONObject();
            AccessToken token = request.getAccessToken() != null ? request.getAccessToken() : AccessToken.getCurrentAccessToken();
            if ("me".equals(request.getGraphPath()) && token != null) {
                String id = token.getUserId();
                answer.put("id", id).put("name", "Rider " + id).put("email", "rider" + id + "@mail.example").put("gender", "female")
                        .put("age_range", new JSONObject().put("min", 21))
                        .put("picture", new JSONObject().put("data", new JSONObject().put("url", "https://graph.example/" + id + ".jpg")));
            }
            GraphResponse response = ReflectionHelpers.callConstructor(GraphResponse.class, ClassParameter.from(GraphRequest.class, request),
                    ClassParameter.from(HttpURLConnection.class, null), ClassParameter.from(String.class, answer.toString()),
                    ClassParameter.from(JSONObject.class, answer));
            if (request.getCallback() != null) {
                new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(response));
            }
            return null;
        }
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Job 6: log in with Facebook (the Facebook app answers with a token), then verify the phone by SMS code (a wrong one is refused) and go home. */
    @Test
    public void facebookLoginThenPhoneCheck() throws Exception {
        host = new Host();
        SignIn.place(host, 38.9, -77.04);
        PrefUtils.setCountry(CountryUtil.findCountryByCode("US"));
        PageJumper.toLoginSignup(host.app, "HomePage");
        Activity login = host.until(() -> host.front() instanceof LoginSignupActivity).front();
        login.findViewById(R.id.facebook_login).performClick();
        // the Facebook app, asked by the SDK for a login, answers with the user's token
        Intent asked = shadowOf(host.app).getNextStartedActivity();
        Parcelable request = asked.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-1", FacebookSdk.getApplicationId(), "1000001",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null, null, null);
        Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"), "createTokenResult",
                ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, token));
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));

        Activity verify = host.until(() -> host.front() instanceof FBVerifyCodeActivity).front();
        ((EditText) verify.findViewById(R.id.fb_verify_mobile_et)).setText("2025550106");
        verify.findViewById(R.id.fb_verify_send_tv).performClick();
        host.until(() -> host.backend.verifyCode("2025550106") != null);
        EditText code = (EditText) verify.findViewById(R.id.fb_verify_code_et);
        code.setText(host.backend.verifyCode("2025550106").equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.fb_verify_submit_btn).performClick();
        host.until(() -> "The verification code is wrong. Please check it and try again".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(host.backend.verifyCode("2025550106"));
        verify.findViewById(R.id.fb_verify_submit_btn).performClick();
        host.until(() -> host.front() instanceof OfoHomeActivity);
        assertEquals("Rider 1000001", PrefUtils.getUserInfo().getName());
    }
}
