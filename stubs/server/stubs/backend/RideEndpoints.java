/*
 * Ride endpoints of the backend stand-in (see Backend): a bike asked for by number starts an order (lock password
 * plain, four digits; Bluetooth lock data), polling, ending, paying, trips, rating, sharing and reports.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class RideEndpoints {
    /** A scooter unlocks over the network: the order reads "unlocking" for this long. */
    static final long UNLOCKING_MS = 2000;
    static final double REBALANCE_FEE = 3.0;

    private RideEndpoints() {
    }

    static void register(final Backend backend) {
        // The issuer's 3-D Secure page: its links end the check as OfoPayActivity reads it (payResult in the query).
        backend.files.put("/files/3ds.html", ("<html><body><h3>Card verification</h3><p>Your bank asks you to confirm this payment.</p>"
                + "<a href=\"3ds.html?payResult=1\">Confirm</a> <a href=\"3ds.html?payResult=-1\">Cancel</a></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        // The tip before unlocking: shown before a user's first ride.
        backend.on("/api/unlock/before", request -> {
            Backend.User user = request.signedIn();
            boolean first = backend.trips(user).isEmpty();
            return map("isShowTip", first ? 1 : 0, "showCount", 1, "hasShowCount", 0, "notAsk", 0,
                    "timeStamp", System.currentTimeMillis(), "isNotInFence", 0, "validTime", 0,
                    "data", map("type", 1, "title", "Before you ride", "content",
                            "Check the brakes, the tyres and the bell before you set off.", "linkTitle", ""));
        });
        // The bike asked for by number: an order starts and the unlock data is sent.
        backend.on("/carno", request -> {
            Backend.User user = request.signedIn();
            Backend.Bike bike = MapEndpoints.bike(backend, request.require("carno"));
            AccountEndpoints.Country country = AccountEndpoints.byCcc(user.countryCode);
            if (backend.riding(user) != null) {
                throw new Backend.Failure(30005, "You have a ride in progress");
            }
            if (ltaBill(backend, user) != null) {
                throw new Backend.Failure(30006, "Please pay the rebalance fee of your last ride first");
            }
            if (unpaid(backend, user) != null) {
                throw new Backend.Failure(30003, "Please pay for your last ride first");
            }
            if (!user.guest && country.deposit > 0 && !user.depositPaid && !user.depositWaived) {
                throw new Backend.Failure(10004, "Please pay the deposit before riding");
            }
            if (bike.order != null || bike.missing) {
                throw new Backend.Failure(30009, "This bike is in use. Please choose another one");
            }
            if (bike.reservedBy != null && bike.reservedBy != user && System.currentTimeMillis() - bike.reservedAt < MapEndpoints.RESERVE_MS) {
                throw new Backend.Failure(80001, "Someone else has reserved this bike");
            }
            bike.reservedBy = null;
            Backend.Order order = new Backend.Order(String.valueOf(backend.serial.incrementAndGet()), bike, user);
            order.first = backend.trips(user).isEmpty();
            bike.order = order;
            backend.orders.put(order.orderno, order);
            return useBike(backend, order);
        });
        // The app reports how the unlock went: a failed one cancels the order.
        backend.on("/updateOrderInfo", request -> {
            Backend.Order order = order(backend, request);
            if ("-10".equals(request.get("unlockStatus")) && order.end == 0) {
                backend.orders.remove(order.orderno);
                order.bike.order = null;
            }
            return null;
        });
        // The password again (the password screen after the first minute).
        backend.on("/order/regainCode", request -> useBike(backend, order(backend, request)));
        // The token a safelock wants for a challenge: bound to the lock, the challenge and the command.
        backend.on("/lockGateway/getBluetoothToken", request -> {
            Backend.Order order = backend.orders.get(request.require("orderId"));
            if (order == null || order.user != request.signedIn()) {
                throw new Backend.Failure(40002, "This ride was not found");
            }
            return map("token", signLock(order.bike, request.require("challengeCode"), request.require("cmdData")));
        });
        backend.on("/getBtInfoBymacs", request -> {
            request.signedIn();
            List<Object> locks = new ArrayList<>();
            for (String mac : request.require("macs").split(",")) {
                for (Backend.Bike bike : backend.bikes.values()) {
                    if (bike.mac.equalsIgnoreCase(mac.trim())) {
                        locks.add(lock(bike, bike.order == null ? "" : bike.order.orderno));
                    }
                }
            }
            return locks;
        });
        backend.on("/unlockBybt", request -> {
            request.signedIn();
            Backend.Order order = backend.orders.get(request.require("orderId"));
            if (order == null || order.end > 0) {
                throw new Backend.Failure(40002, "This ride has ended");
            }
            return useBike(backend, order);
        });
        // New lock passwords a Bluetooth lock made: kept for the bike of that lock.
        backend.on("/updateCarPwd", request -> {
            for (Backend.Bike bike : backend.bikes.values()) {
                if (bike.mac.equalsIgnoreCase(request.get("mac"))) {
                    bike.newPwds = request.require("passwords");
                    return null;
                }
            }
            throw new Backend.Failure(Backend.NOT_FOUND, "Unknown lock");
        });
        // The user's unfinished order: 40020 unlocking, 40003 riding, 40010 ended and unpaid, 40011 paid while the
        // app was away (its summary not shown yet); lta=1 asks for
        // the bill of the last ride that ended outside a parking area (the LTA bill, not answered as 40010).
        backend.on("/unfinished", request -> {
            Backend.User user = request.signedIn();
            Backend.Order billed = ltaBill(backend, user);
            if ("1".equals(request.get("lta"))) {
                if (billed == null) {
                    throw new Backend.Failure(40001, "You have no parking bill");
                }
                return map("endInfo", useBike(backend, billed));
            }
            Backend.Order order = backend.riding(user);
            if (order != null) {
                boolean unlocking = order.bike.type == 2 && System.currentTimeMillis() - order.start < UNLOCKING_MS;
                throw new Backend.Failure(unlocking ? 40020 : 40003, "You have a ride in progress", endPay(backend, order));
            }
            order = unpaid(backend, user);
            if (order != null && order != billed) {
                throw new Backend.Failure(40010, "Please pay for your last ride", endPay(backend, order));
            }
            for (Backend.Order trip : backend.trips(user)) {
                if (!trip.shown) {
                    throw new Backend.Failure(40011, "Your last ride was paid", endPay(backend, trip));
                }
            }
            return null;
        });
        backend.on("/uploadPath", request -> {
            Backend.Order order = order(backend, request);
            addPath(order, request.get("path"));
            return null;
        });
        // Before ending: whether the position is outside a parking area; after it: whether it ended outside one (its fee).
        backend.on("/api/order/endBefore", request -> {
            Backend.Order order = order(backend, request);
            boolean outside = order.end > 0 ? order.fee > 0 : !inFence(request.number("lat"), request.number("lng"));
            return map("isShowTip", outside ? 1 : 0, "showCount", 1, "hasShowCount", 0, "notAsk", 0,
                    "timeStamp", System.currentTimeMillis(), "isNotInFence", outside ? 1 : 0, "validTime", 0,
                    "data", map("type", 2, "title", "Outside a parking area", "content",
                            "Park inside a parking area, or a rebalance fee is charged.", "linkTitle", "Parking areas"));
        });
        // The rebalance fee of ending here: none inside a parking area (40996).
        backend.on("/rebalanceFee", request -> {
            Backend.Order order = order(backend, request);
            if (inFence(request.number("lat"), request.number("lng"))) {
                throw new Backend.Failure(40996, "No rebalance fee here");
            }
            String symbol = AccountEndpoints.byCcc(order.user.countryCode).symbol;
            return map("title", "Rebalance fee", "rebalanceFee", symbol + Backend.money(REBALANCE_FEE),
                    "subTitle", "You are outside a parking area", "content", "We have to bring the bike back to a parking area.",
                    "policyTip", "Parking rules", "policyLink", backend.url() + "parking-rules");
        });
        // The LTA check (Singapore): in a parking area, or a QR code of one scanned.
        backend.on("/order/checkLta", request -> {
            Backend.Order order = order(backend, request);
            boolean inPark = !request.get("qrCode").isEmpty() || inFence(request.number("lat"), request.number("lng"));
            order.feeTold |= !inPark;
            String symbol = AccountEndpoints.byCcc(order.user.countryCode).symbol;
            return map("orderNo", order.orderno, "inPark", inPark, "nonEnforceable", false,
                    "rebalanceFee", inPark ? "" : symbol + Backend.money(REBALANCE_FEE),
                    "rebalanceFeeTip", inPark ? "" : "Park in a parking area to avoid the fee", "ltaRefundTip", "");
        });
        // The rebalance fee order of a ride that ended outside a parking area.
        backend.on("/order/createFenceOrder", request -> {
            Backend.Order order = order(backend, request);
            order.fee = inFence(order.bike.lat, order.bike.lng) ? order.fee : REBALANCE_FEE;
            return map();
        });
        // Ending the ride: outside a parking area in Singapore it warns first (40015) unless forced or the LTA check told of the fee.
        // A pass or enough balance pays at once; otherwise the order waits for payment.
        backend.on("/endAndPay", request -> {
            Backend.Order order = order(backend, request);
            if (order.end > 0) {
                throw new Backend.Failure(40002, "This ride has already ended");
            }
            double lat = request.number("lat"), lng = request.number("lng");
            boolean outside = !inFence(lat, lng) && request.get("qrCode").isEmpty();
            if (outside && "SG".equals(AccountEndpoints.byCcc(order.user.countryCode).code) && !"1".equals(request.get("forceEnd")) && !order.feeTold) {
                throw new Backend.Failure(40015, "You are outside a parking area: ending here adds a rebalance fee");
            }
            addPath(order, request.get("path"));
            order.end = System.currentTimeMillis();
            order.fee += outside ? REBALANCE_FEE : 0;
            if (!outside) {
                // ended inside a parking area: a ride coupon, held with the user's others
                order.coupon = "PARK" + order.orderno;
                order.user.coupons.add(order.coupon);
            }
            order.total = (WalletEndpoints.hasPass(order.user) ? 0 : order.cost()) + order.fee;
            if (lat != 0 || lng != 0) {
                order.bike.lat = lat;
                order.bike.lng = lng;
            }
            order.bike.order = null;
            // A ride ended by reporting its parking code (ltaQCRepair) is paid at once, as elsewhere outside Singapore.
            boolean payNow = !"1".equals(request.get("endNoPay")) || "1".equals(request.get("ltaQCRepair"));
            if (payNow && order.user.balance >= order.total - 1) {
                // paid at once from the balance: the coupon offered takes its 1.00 off first
                useCoupon(order, offered(order));
            }
            if (payNow && (order.total == 0 || order.user.balance >= order.total)) {
                settle(order, "1");
            }
            return endPay(backend, order);
        });
        // Paying a ride with the balance (id "1"), a card or a provider: a card (and BluePay) asks for 3-D Secure first, then
        // answers unpaid unless the stand-in is switched to paid; PayTM and TrueMoney get the cashier's request for the ride,
        // which stays unpaid until the cashier's result comes (gateway_pay_result). A coupon the user holds (packetid) applies first.
        backend.on("/pay", request -> {
            Backend.Order order = order(backend, request);
            if (order.end == 0) {
                throw new Backend.Failure(40004, "End the ride before paying");
            }
            if (order.paid) {
                throw new Backend.Failure(40006, "This ride is paid");
            }
            String payment = request.get("paymentId");
            if (!"1".equals(payment) && !order.user.cards.contains(payment) && !WalletEndpoints.PROVIDERS.contains(payment)) {
                throw new Backend.Failure(40009, "Please choose a payment method");
            }
            useCoupon(order, request.get("packetid"));
            if ("1".equals(payment)) {
                if (order.user.balance < order.total) {
                    throw new Backend.Failure(40007, "Your balance is too low. Please top up or choose a card");
                }
            } else if (WalletEndpoints.PROVIDERS.contains(payment) && !"2".equals(payment)) {
                Map<String, Object> trip = trip(backend, order);
                trip.put("gatewayReq", WalletEndpoints.gatewayReq(backend, order.user, payment, order.orderno, order.total));
                return trip;
            } else if (!"1".equals(request.get("is3DCard"))) {
                Map<String, Object> trip = trip(backend, order);
                trip.put("is3dCard", true);
                trip.put("issuerUrl", backend.url() + "files/3ds.html");
                return trip;
            } else if (!backend.paid) {
                throw new Backend.Failure(40005, "The payment was declined: your card was not charged");
            }
            settle(order, payment);
            return trip(backend, order);
        });
        // BluePay with a coupon: a coupon the user holds applies (once), then the app pays by hand (40006).
        backend.on("/api/bluepay/order", request -> {
            useCoupon(order(backend, request), request.get("packetid"));
            throw new Backend.Failure(40006, "");
        });
        // The app showed the ride's summary.
        backend.on("/updateOrderStatus", request -> {
            order(backend, request).shown = true;
            return null;
        });
        // Trips: ended rides, ten a page, with the totals.
        backend.on("/tripList", request -> {
            Backend.User user = request.signedIn();
            List<Backend.Order> trips = backend.trips(user);
            double meters = 0;
            List<Object> records = new ArrayList<>();
            for (Backend.Order order : trips) {
                meters += order.distance;
                records.add(trip(backend, order));
            }
            return map("records", WalletEndpoints.page(records, (int) request.number("page"), 10),
                    "totalInfo", map("ordernums", String.valueOf(trips.size()),
                            "distance", String.format(java.util.Locale.US, "%.1f", meters / 1000), "distanceUnit", "km"));
        });
        backend.on("/tripDetail", request -> trip(backend, order(backend, request)));
        backend.on("/tripdel", request -> {
            Backend.Order order = order(backend, request);
            if (order.end == 0 || !order.paid) {
                throw new Backend.Failure(40008, "Only paid rides can be deleted");
            }
            order.deleted = true;
            return null;
        });
        // A rating of 4 or 5 stars leads to the app-store guide, a lower one to the feedback list.
        backend.on("/evaluate", request -> {
            Backend.Order order = order(backend, request);
            int grade = (int) request.number("grade");
            if (grade < 1 || grade > 5) {
                throw new Backend.Failure(Backend.BAD_REQUEST, "Please choose one to five stars");
            }
            order.rate = grade;
            return map("isGuide", grade >= 4 ? "1" : "0", "feedlistV", grade >= 4 ? "" : "1");
        });
        backend.on("/share", request -> {
            Backend.Order order = backend.orders.get(request.require("orderid"));
            if (order == null || order.user != request.signedIn()) {
                throw new Backend.Failure(Backend.NOT_FOUND, "No such ride");
            }
            return map("orderNo", order.orderno, "distance", String.format(java.util.Locale.US, "%.1f km", order.distance / 1000),
                    "content", "I just rode " + String.format(java.util.Locale.US, "%.1f", order.distance / 1000) + " km!");
        });
        backend.on("/shareDone", request -> {
            Backend.Order order = backend.orders.get(request.require("orderid"));
            if (order != null && order.user == request.signedIn()) {
                order.shared = true;
            }
            return null;
        });
        backend.on("/api/share/shareRide", request -> {
            request.signedIn();
            return null;
        });
        // An uploaded photo is kept and served; its address goes back.
        backend.on("/api/upload/imgupload", request -> {
            request.signedIn();
            if (!request.uploads.containsKey("file")) {
                throw new Backend.Failure(Backend.BAD_REQUEST, "No picture was sent");
            }
            String path = "/files/uploads/" + backend.newToken() + ".jpg";
            backend.files.put(path, request.uploads.get("file"));
            return map("info", map("url", backend.url() + path.substring(1)));
        });
        // Reports: the bike number is checked; a report is kept with its photos.
        backend.on("/api/checkcar", request -> {
            Backend.Bike bike = MapEndpoints.bike(backend, request.require("carno"));
            return map("errorCode", 200, "msg", "", "carno", bike.carno);
        });
        for (String path : Arrays.asList("/api/report/illegalparking", "/api/report/locked", "/api/report/damaged", "/api/v2/repair")) {
            backend.on(path, request -> {
                request.signedIn();
                if (!request.get("carno").isEmpty() && !path.equals("/api/v2/repair")) {
                    MapEndpoints.bike(backend, request.get("carno"));
                }
                if (request.get("imgUrls").isEmpty() && request.get("description").trim().isEmpty() && request.get("reason").isEmpty()) {
                    throw new Backend.Failure(Backend.BAD_REQUEST, "Please add a photo or a description");
                }
                backend.reports.add(request.form);
                return null;
            });
        }
    }

    /** The signed-in user's order named by "orderno". */
    private static Backend.Order order(Backend backend, Backend.Request request) throws Backend.Failure {
        Backend.User user = request.signedIn();
        Backend.Order order = backend.orders.get(request.get("orderno"));
        if (order == null || order.user != user) {
            throw new Backend.Failure(40002, "This ride was not found");
        }
        return order;
    }

    /** A coupon the user holds, not the one this ride earned, takes 1.00 off the unpaid ride: it leaves the wallet. A ride takes one at most. */
    private static void useCoupon(Backend.Order order, String code) {
        if (!order.paid && order.used.isEmpty() && order.total > 0 && !code.equals(order.coupon) && order.user.coupons.remove(code)) {
            order.used = code;
            order.total = Math.max(0, order.total - 1);
        }
    }

    /**
     * The coupon offered to pay an unpaid ride: the one already taken off it, else the first the user holds but the one this
     * ride earned (for a later ride), or "".
     */
    private static String offered(Backend.Order order) {
        List<String> coupons = new ArrayList<>(order.user.coupons);
        coupons.remove(order.coupon);
        return order.paid ? "" : !order.used.isEmpty() ? order.used : coupons.isEmpty() ? "" : coupons.get(0);
    }

    static Backend.Order unpaid(Backend backend, Backend.User user) {
        for (Backend.Order order : backend.trips(user)) {
            if (!order.paid) {
                return order;
            }
        }
        return null;
    }

    /** An unpaid ride whose rebalance fee the LTA check told of (Singapore): the LTA bill, or null. */
    static Backend.Order ltaBill(Backend backend, Backend.User user) {
        Backend.Order order = unpaid(backend, user);
        return order != null && order.feeTold && order.fee > 0 ? order : null;
    }

    /** Parking areas: the middle half of each cell (the fence the app draws). */
    static boolean inFence(double lat, double lng) {
        double c = MapEndpoints.CELL;
        return Math.abs(lat - Math.round(lat / c) * c) <= c / 4 && Math.abs(lng - Math.round(lng / c) * c) <= c / 4;
    }

    private static void settle(Backend.Order order, String payment) {
        if ("1".equals(payment) && order.total > 0) {
            order.user.balance -= order.total;
            WalletEndpoints.ledger(order.user, "Ride " + order.orderno, -order.total);
        }
        order.paid = true;
    }

    /** Path points [lat, lng, altitude, time, speed, accuracy] add to the ride's distance. */
    private static void addPath(Backend.Order order, String path) {
        if (path.isEmpty()) {
            return;
        }
        JsonArray points = JsonParser.parseString(path).getAsJsonArray();
        for (int i = 0; i < points.size(); i++) {
            double lat = points.get(i).getAsJsonArray().get(0).getAsDouble(), lng = points.get(i).getAsJsonArray().get(1).getAsDouble();
            if (order.points++ > 0) {
                order.distance += MapEndpoints.distance(order.lat, order.lng, lat, lng);
            }
            order.lat = lat;
            order.lng = lng;
        }
    }

    /** A safelock (protocol 4.1): each command's token comes from /lockGateway/getBluetoothToken. */
    private static Map<String, Object> lock(Backend.Bike bike, String orderno) {
        boolean scooter = bike.type == 2;
        return map("type", 13, "isResetPwd", bike.newPwds.isEmpty(), "datetime", String.valueOf(System.currentTimeMillis() / 1000),
                "newpwds", bike.newPwds, "unlockingImg", "", "info", map("mac", bike.mac, "token", Backend.md5(bike.carno),
                        "cryptKey", Backend.md5(bike.mac).substring(0, 16), "btVersion", "4.1",
                        "unlockType", scooter ? Arrays.asList("3", "2") : Arrays.asList("2", "1"),
                        "sn", "SN" + bike.carno, "carNo", bike.carno, "orderId", orderno));
    }

    /**
     * The code a Bluetooth 4.1 lock takes for a command: the command and order number (zero-padded to 16 bytes)
     * AES-CBC encrypted with the lock's key (md5 of its address), the lock's challenge as IV; bytes 8 to 15, hex.
     */
    static String signLock(Backend.Bike bike, String challenge, String cmdData) throws Backend.Failure {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(Backend.md5(bike.mac)), "AES"),
                    new IvParameterSpec(Arrays.copyOf(hex(challenge), 16)));
            byte[] signed = cipher.doFinal(Arrays.copyOf(hex(cmdData), 16));
            StringBuilder code = new StringBuilder();
            for (int i = 8; i < 16; i++) {
                code.append(String.format("%02x", signed[i] & 0xff));
            }
            return code.toString();
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            throw new Backend.Failure(Backend.BAD_REQUEST, "Bad challenge");
        }
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** An order as the app's UseBikeBean: password plain, time ridden in seconds, cost so far. */
    static Map<String, Object> useBike(Backend backend, Backend.Order order) {
        AccountEndpoints.Country country = AccountEndpoints.byCcc(order.user.countryCode);
        boolean scooter = order.bike.type == 2;
        String couponid = offered(order);
        // an ended ride's pay page shows the coupon offered (or already taken off: its price is 1.00 more) taken off its total
        double price = order.total + (!couponid.isEmpty() && couponid.equals(order.used) ? 1 : 0);
        boolean discount = order.end > 0 && price > 0 && !couponid.isEmpty();
        long seconds = ((order.end == 0 ? System.currentTimeMillis() : order.end) - order.start) / 1000;
        Map<String, Object> bean = map("orderno", order.orderno, "carno", order.bike.carno, "pwd", order.bike.pwd,
                "t", (int) seconds, "total", Backend.money(order.end == 0 ? order.cost() : discount ? Math.max(0, price - 1) : price),
                "price", Backend.money(order.end == 0 ? order.cost() : price), "unlockPrice", "1.00", "unitTime", scooter ? "1" : "15",
                "unitPrice", scooter ? "0.20" : "0.50", "currency", country.symbol, "isFirstOrder", order.first ? 1 : 0,
                "showButtonTime", 10, "refreshTime", 5, "type", scooter ? "1" : "0", "batteryLevel", order.bike.battery,
                "range", scooter ? (order.bike.battery * 25 / 100) + " km" : "", "isParallel", 0, "isBLEQuickUnlock", 0,
                "isSupportAutoPay", 1, "couponid", couponid, "coupon", discount ? "1.00" : null,
                "timeStamp", order.start / 1000);
        bean.put("lock", lock(order.bike, order.orderno));
        bean.put("payment", WalletEndpoints.card(order.user, order.user.defaultCard));
        // Singapore's parking rules (LTA), shown after the unlock.
        bean.put("lta", "SG".equals(country.code) ? map("isShow", 1, "tip", "Park only inside a parking area or a rebalance fee is charged",
                "policyTip", "LTA parking rules", "policyLink", backend.url() + "parking-rules") : null);
        return bean;
    }

    static Map<String, Object> endPay(Backend backend, Backend.Order order) {
        return map("isSucc", order.paid ? "1" : "0", "endInfo", useBike(backend, order), "payInfo", trip(backend, order));
    }

    /** An order as the app's TripsBean. */
    static Map<String, Object> trip(Backend backend, Backend.Order order) {
        long end = order.end == 0 ? System.currentTimeMillis() : order.end;
        List<Backend.Order> trips = backend.trips(order.user);
        double meters = 0;
        for (Backend.Order trip : trips) {
            meters += trip.distance;
        }
        return map("orderNo", order.orderno, "carNo", order.bike.carno, "time", String.valueOf(order.start / 1000),
                "money", Backend.money(order.total), "total", Backend.money(order.total),
                "currency", AccountEndpoints.byCcc(order.user.countryCode).symbol,
                "duration", String.valueOf((end - order.start + 59999) / 60000), "timeUnit", "min",
                "hasDiscount", !order.coupon.isEmpty(), "counpon", order.coupon.isEmpty() ? null : WalletEndpoints.coupon(order.user, order.coupon),
                "is3dCard", false, "issuerUrl", "", "totalTripBean", map("ordernums", String.valueOf(trips.size()),
                        "distance", String.format(java.util.Locale.US, "%.1f", meters / 1000), "distanceUnit", "km"));
    }
}
