package so.ofo.abroad.home;

import so.ofo.abroad.Host;
import so.ofo.abroad.SignIn;

/**
 * A user signed up through the stand-in (SignIn), standing in Singapore; home opened and waited for.
 */
final class SignedIn {
    static final double LAT = 1.3521, LNG = 103.8198;

    private SignedIn() {
    }

    static Host user(String tel) throws Exception {
        Host host = new Host();
        SignIn.signUp(host, "65", tel, LAT, LNG);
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
}
