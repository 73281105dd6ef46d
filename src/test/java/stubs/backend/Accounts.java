package stubs.backend;

/** For tests: what a user's account holds from before, kept by the backend stand-in. */
public final class Accounts {
    private Accounts() {
    }

    /** The user of this phone holds a weekly pass that ends in two days and is not renewed automatically. */
    public static void passEndingSoon(Backend backend, String tel) {
        Backend.User user = backend.usersByTel.get(tel);
        user.passPolicy = WalletEndpoints.POLICIES.get(0)[0];
        user.passEnds = System.currentTimeMillis() + 2 * 86400000L;
        user.autoRenew = false;
    }
}
