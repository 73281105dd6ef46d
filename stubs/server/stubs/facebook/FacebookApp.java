/*
 * Stand-in for the Facebook app on the device, as the Facebook SDK's login asks it (a Robolectric shadow of the SDK's
 * KatanaProxyLoginMethodHandler.tryAuthorize, applied to every run through robolectric.properties): the user signed in
 * there, one per application id of the request, allows the login, and the app answers the SDK's login screen with a
 * token for the permissions asked, made from the request's auth id.
 */
package stubs.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.internal.CallbackManagerImpl;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;

@Implements(className = "com.facebook.login.KatanaProxyLoginMethodHandler")
public class FacebookApp {
    @RealObject
    Object handler;

    @Implementation
    protected boolean tryAuthorize(@ClassName("com.facebook.login.LoginClient$Request") Object request) {
        String appId = ReflectionHelpers.callInstanceMethod(request, "getApplicationId");
        Collection<String> permissions = ReflectionHelpers.callInstanceMethod(request, "getPermissions");
        String user = String.valueOf(1000000 + Math.abs(appId.hashCode() % 1000000));
        Intent answer = new Intent().putExtra("access_token", "fb-" + ReflectionHelpers.callInstanceMethod(request, "getAuthId"))
                .putExtra("expires_in", 60L * 24 * 3600).putExtra("granted_scopes", String.join(",", permissions))
                .putExtra("signed_request", "signature." + Base64.getEncoder().encodeToString(
                        ("{\"user_id\":\"" + user + "\"}").getBytes(StandardCharsets.UTF_8)));
        Fragment login = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(handler, "loginClient"), "getFragment");
        new Handler(Looper.getMainLooper()).post(() ->
                login.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK, answer));
        return true;
    }
}
