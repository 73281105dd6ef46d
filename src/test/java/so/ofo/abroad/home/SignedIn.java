package so.ofo.abroad.home;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import so.ofo.abroad.Host;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.ui.login.verifycode.VerifyCodeRepository;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.PrefUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user signed up through the stand-in (the app's own sign-up requests, the token kept as its login keeps it),
 * standing in Singapore: the device's network location, and the same in the app's test settings (which override it).
 * Tests that reach the map run with @Config(shadows = {PlayServices.ClientBuilder.class, PlayServices.FusedLocation.class}).
 */
final class SignedIn {
    static final double LAT = 1.3521, LNG = 103.8198;

    private SignedIn() {
    }

    static Host user(String tel) throws Exception {
        Host host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        PrefUtils.putString2("LOCATION_TEST_LAT", String.valueOf(LAT));
        PrefUtils.putString2("LOCATION_TEST_LNG", String.valueOf(LNG));
        final BaseBean[] answer = new BaseBean[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onError(Throwable e, int type) {
                throw new AssertionError("sign-up failed: " + type, e);
            }

            @Override
            public void onSuccess(BaseBean response) {
                answer[0] = response;
            }
        };
        VerifyCodeRepository repository = new VerifyCodeRepository();
        repository.sendVerifyCodeWithEmail(tel, "65", "", callback);
        await(host, answer);
        answer[0] = null;
        repository.register(tel, host.backend.verifyCode(tel), "65", "", callback);
        await(host, answer);
        PrefUtils.putString2("User_Tel", tel);
        PrefUtils.putString2("User_Token", ((LoginInfo) ((Bean) answer[0]).getValues()).getToken());
        TutorialPrefs.saveSignedUp(true);
        return host;
    }

    /** The user opens the app and waits for the home map with its bikes, fences and cards. */
    static Host atHome(String tel) throws Exception {
        Host host = user(tel).launch();
        for (String path : new String[]{"/userInfo", "/activityList", "/api/pass/popup", "/files/fences/"}) {
            await(host, path);
        }
        return host;
    }

    /** Lets the app run until it has called the path (or one under a path ending in "/"), then handle the answer. */
    static void await(Host host, String path) {
        long end = System.currentTimeMillis() + 10000;
        while (!called(host, path) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        host.run(1000);
    }

    private static boolean called(Host host, String path) {
        for (String call : host.backend.calls()) {
            if (call.equals(path) || path.endsWith("/") && call.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    private static void await(Host host, Object[] answer) {
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            host.run(100);
        }
    }
}
