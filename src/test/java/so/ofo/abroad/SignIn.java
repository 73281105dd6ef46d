package so.ofo.abroad;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LoginInfo;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.ui.login.verifycode.VerifyCodeRepository;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.utils.PrefUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-up user for job tests: signs a phone number up through the backend stand-in with the app's own
 * VerifyCodeRepository (the code read as the SMS would be) and stores the login as the app's sign-in does.
 */
public final class SignIn {
    private SignIn() {
    }

    /** Signs up `tel` in the country of calling code `ccc`, at that position; returns the token. */
    public static String signUp(Host host, String ccc, String tel, double lat, double lng) {
        place(host, lat, lng);
        final Object[] result = new Object[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                result[0] = bean;
            }

            @Override
            public void onError(Throwable t, int code) {
                result[0] = t;
            }
        };
        VerifyCodeRepository repository = new VerifyCodeRepository();
        repository.sendVerifyCodeWithEmail(tel, ccc, "", callback);
        await(host, result);
        result[0] = null;
        repository.register(tel, host.backend.verifyCode(tel), ccc, "", callback);
        await(host, result);
        LoginInfo info = (LoginInfo) ((Bean) result[0]).getValues();
        PrefUtils.putString2("User_Tel", tel);
        PrefUtils.putString2("User_Token", info.getToken());
        TutorialPrefs.saveSignedUp(true);
        return info.getToken();
    }

    /** Puts the device at this position (the app's location and its test location). */
    public static void place(Host host, double lat, double lng) {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        PrefUtils.putString2("LOCATION_TEST_LAT", String.valueOf(lat));
        PrefUtils.putString2("LOCATION_TEST_LNG", String.valueOf(lng));
    }

    private static void await(Host host, Object[] result) {
        for (int i = 0; i < 200 && result[0] == null; i++) {
            host.run(100);
        }
    }
}
