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

    /** The user of this phone rides a bike (not a scooter) near the position (unlocked earlier, the app closed since). */
    public static void riding(Backend backend, String tel, double lat, double lng) {
        Backend.Bike bike = null;
        for (Backend.Bike near : MapEndpoints.near(backend, lat, lng, 500)) {
            bike = bike == null && near.type == 1 ? near : bike;
        }
        Backend.Order order = new Backend.Order(String.valueOf(backend.serial.incrementAndGet()), bike, backend.usersByTel.get(tel));
        bike.order = order;
        backend.orders.put(order.orderno, order);
    }

    /** The user of this phone ended a paid ride outside a parking area an hour ago: a rebalance fee was charged. */
    public static void endedOutsideParking(Backend backend, String tel, double lat, double lng) {
        ended(backend, tel, lat, lng).paid = true;
    }

    /** The user of this phone ended a ride an hour ago (outside a parking area) and has not paid for it yet. */
    public static void endedUnpaid(Backend backend, String tel, double lat, double lng) {
        ended(backend, tel, lat, lng);
    }

    /** A ride of this phone's user ended and was paid while the app was away (its summary not seen); its number. */
    public static String paidWhileAway(Backend backend, String tel, double lat, double lng) {
        Backend.Order order = ended(backend, tel, lat, lng);
        order.paid = true;
        order.shown = false;
        return order.orderno;
    }

    private static Backend.Order ended(Backend backend, String tel, double lat, double lng) {
        riding(backend, tel, lat, lng);
        Backend.Order order = backend.riding(tel);
        order.end = System.currentTimeMillis() - 3600000L;
        order.fee = 2;
        order.total = order.cost() + order.fee;
        order.bike.order = null;
        return order;
    }

    /** The user of this phone has seen the privacy notice before (on another device). */
    public static void privacyNoticeSeen(Backend backend, String tel) {
        backend.usersByTel.get(tel).gdprShown = true;
    }

    /** The user of this phone has seen home's pass offer before (on another device). */
    public static void passOfferSeen(Backend backend, String tel) {
        backend.usersByTel.get(tel).popupShown = true;
    }

    /** The Bluetooth address of a bike or scooter of the fleet. */
    public static String mac(Backend backend, String carno) {
        return backend.bikes.get(carno).mac;
    }

    /** A collected scooter was charged full (at the charger's home). */
    public static void charged(Backend backend, String carno) {
        backend.bikes.get(carno).battery = 100;
    }

    /** Another rider reserved this bike a minute ago. */
    public static void reservedByAnother(Backend backend, String carno) {
        Backend.Bike bike = backend.bikes.get(carno);
        bike.reservedBy = backend.newUser(false);
        bike.reservedAt = System.currentTimeMillis() - 60000;
    }
}
