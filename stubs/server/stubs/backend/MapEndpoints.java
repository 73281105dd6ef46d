/*
 * Home and map endpoints of the backend stand-in (see Backend): bikes placed around the positions asked about,
 * prices, fences (with the fence file served for download), parking, banners, pop-ups, inbox, reservations and
 * the charger programme.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class MapEndpoints {
    /** Cells of about 500 m: each cell asked about gets its bikes, fence, parking spots and deploy spots once. */
    static final double CELL = 0.005;
    static final long RESERVE_MS = 15 * 60 * 1000;

    private MapEndpoints() {
    }

    static void register(final Backend backend) {
        backend.files.put("/files/icons/bike.png", png(0xFFD100));
        backend.files.put("/files/icons/scooter.png", png(0x2E7DFF));
        backend.files.put("/files/icons/parking.png", png(0x2EB82E));
        // The pages the answers link to (privacy notice, parking rules, the survey after cancelling a renewal, other problems);
        // the privacy notice's agree button calls the app's bridge.
        for (String[] page : new String[][]{{"/privacy", "Your privacy", "We use your position to show nearby bikes and to bill your rides.",
                "<button onclick=\"ofoResponse.agreeGDPR()\">I agree</button>"},
                {"/parking-rules", "Parking rules", "End your ride inside a parking area shown on the map, or a rebalance fee is charged."},
                {"/survey", "Why did you cancel?", "Tell us what we could do better."},
                {"/report", "Other problems", "Tell us what happened and where: support@bikeshare.example"}}) {
            backend.files.put(page[0], ("<html><body><h3>" + page[1] + "</h3><p>" + page[2] + "</p>" + (page.length > 3 ? page[3] : "")
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        // Free bikes within 500 m of the dragged map centre; the icons by bomNum are served here too.
        backend.on("/nearbyofoCar", request -> {
            double lat = request.number("draggingLat"), lng = request.number("draggingLng");
            remember(request, lat, lng);
            List<Object> cars = new ArrayList<>();
            for (Backend.Bike bike : near(backend, lat, lng, 500)) {
                if (bike.order == null && !reservedByOther(bike, request.user) && !bike.missing) {
                    cars.add(map("lat", (float) bike.lat, "lng", (float) bike.lng, "carno", bike.carno, "ordernum", "",
                            "userIdLast", "", "type", bike.type, "bomNum", String.valueOf(bike.type)));
                }
            }
            return map("cars", cars, "bikeIcon", Arrays.asList(
                    map("bomNum", "1", "icon", backend.url() + "files/icons/bike.png"),
                    map("bomNum", "2", "icon", backend.url() + "files/icons/scooter.png")), "rebalance", rebalance(backend, request.user),
                    "expPrice", map("price", "0.50", "currency", country(request).symbol, "unlockPrice", "1.00",
                            "orderTime", 900, "type", 1, "name", "Bike"));
        });
        // The price card of a bike: unlock fee and time price; a scooter also its range by battery.
        backend.on("/api/charge/car", request -> {
            Backend.Bike bike = bike(backend, request.require("carno"));
            AccountEndpoints.Country country = country(request);
            boolean scooter = bike.type == 2;
            boolean pass = request.user != null && WalletEndpoints.hasPass(request.user);
            // Amounts without the currency (the app puts it before them); orderTime is the priced time in seconds.
            return map("price", scooter ? "0.20" : "0.50",
                    "actualPrice", pass ? "0.00" : "", "unlockPrice", "1.00",
                    "currency", country.symbol, "range", scooter ? (bike.battery * 25 / 100) + " km" : "",
                    "passTitle", pass ? "Your pass covers this ride" : "", "passMsg", "",
                    "icon", backend.url() + "files/icons/" + (scooter ? "scooter" : "bike") + ".png",
                    "name", scooter ? "Scooter" : "Bike", "type", pass ? 2 : 1, "isNew", 0, "orderTime", scooter ? 60 : 900,
                    "batteryLevel", bike.battery);
        });
        // The fences of the cell: listed in a file the app downloads from this server (src).
        backend.on("/api/recommend/fence", request -> {
            double lat = request.number("lat"), lng = request.number("lng");
            remember(request, lat, lng);
            long cellLat = Math.round(lat / CELL), cellLng = Math.round(lng / CELL);
            String path = "/files/fences/" + cellLat + "_" + cellLng + ".json";
            if (!backend.files.containsKey(path)) {
                double clat = cellLat * CELL, clng = cellLng * CELL, d = CELL / 4;
                Object fence = map("bounds", Arrays.asList(point(clat - d, clng - d), point(clat - d, clng + d),
                        point(clat + d, clng + d), point(clat + d, clng - d)), "center",
                        map("lat", clat, "lng", clng, "mark", "Parking area"), "type", 1);
                backend.files.put(path, backend.gson.toJson(Collections.singletonList(fence)).getBytes(StandardCharsets.UTF_8));
            }
            return map("data", new ArrayList<>(), "icon", "", "src", backend.url() + path.substring(1),
                    "icons", map("1", backend.url() + "files/icons/parking.png"),
                    "rewardInfo", map("couponNum", 0, "creditNum", 1, "type", 1));
        });
        // Parking spots: four around the centre of the cell asked about, their whole circles inside its parking area (to 64° latitude).
        backend.on("/api/recommend/parking", request -> {
            double lat = Math.round(request.number("lat") / CELL) * CELL, lng = Math.round(request.number("lng") / CELL) * CELL;
            List<Object> points = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                points.add(point(lat + CELL / 8 * Math.cos(i * Math.PI / 2), lng + CELL / 8 * Math.sin(i * Math.PI / 2)));
            }
            return map("parkingPoints", points, "radius", 30, "icon", backend.url() + "files/icons/parking.png",
                    "rewardInfo", map("couponNum", 0, "creditNum", 1, "type", 1));
        });
        // A banner offering a pass to signed-up users without one; none for guests and pass holders.
        backend.on("/api/activity/banner", request -> {
            Backend.User user = request.user;
            if (user == null || user.guest || WalletEndpoints.hasPass(user)) {
                return null;
            }
            // A text banner (type 0) whose tap opens the app link of the passes (gotoType 5).
            return map("id", "pass-offer", "img", "", "content", "Ride more for less: get a pass", "gotoType", 5,
                    "url", "ofoapphelloworld://ofo?page=pass", "showTime", 3, "expire", System.currentTimeMillis() + 7 * 86400000L, "isDisappear", 1,
                    "type", 0, "hasShowTime", 0, "price", "", "linktxt", "See passes", "chargeBackTime", "");
        });
        // A pass ending within three days (not renewed automatically) prompts a manual renewal; a user
        // without a pass is offered one once.
        backend.on("/api/pass/popup", request -> {
            Backend.User user = request.signedIn();
            if (WalletEndpoints.hasPass(user) && !user.autoRenew && user.passEnds - System.currentTimeMillis() < 7 * 86400000L) {
                return map("type", 2, "id", "renew-" + user.passPolicy, "mainContent", "Your pass ends soon",
                        "subTitle", WalletEndpoints.passName(user), "subContent", "Renew it to keep riding for free.",
                        "goContent", "Renew", "linkurl", "", "passId", user.passPolicy, "policyId", user.passPolicy,
                        "autorwId", "", "nums", "1");
            }
            if (WalletEndpoints.hasPass(user) || user.popupShown) {
                return null;
            }
            user.popupShown = true;
            // Type 1 offers a pass: goContent on the accept button, subContent on the "later" one (gmpLater).
            return map("type", 1, "id", "prices", "mainContent", "Unlimited rides with a pass",
                    "subTitle", "From " + AccountEndpoints.byCcc(user.countryCode).symbol + WalletEndpoints.POLICIES.get(0)[2] + " a week",
                    "subContent", "Remind me later", "goContent", "See passes", "linkurl", "");
        });
        // The privacy notice, until the user has seen it.
        backend.on("/api/gdpr", request -> request.signedIn().gdprShown ? null : map("title", "Your privacy",
                "msg", "We use your position to show nearby bikes and to bill your rides.", "buttonText", "OK",
                "url", backend.url() + "privacy"));
        backend.on("/api/gdpr/show", request -> {
            request.signedIn().gdprShown = true;
            return null;
        });
        // The inbox: the running activities of the country (calling code ccc); 15111 when there are none.
        backend.on("/activityList", request -> {
            AccountEndpoints.Country country = AccountEndpoints.byCcc(request.get("ccc"));
            long now = System.currentTimeMillis();
            List<Object> list = new ArrayList<>();
            list.add(map("NO", country.code + "-1", "title", "Welcome to " + country.name, "content",
                    "Scan the code on a bike to start your first ride.", "picUrl", "", "smallPicUrl", "", "activityUrl", "",
                    "expired", now + 30 * 86400000L, "starts", now - 86400000L, "isActive", 1));
            if (country.freeweek) {
                list.add(map("NO", country.code + "-2", "title", "A free week", "content", "Ride free for a week.",
                        "picUrl", "", "smallPicUrl", "", "activityUrl", "", "expired", now + 7 * 86400000L,
                        "starts", now - 86400000L, "isActive", 1));
            }
            return list;
        });
        // Reservation: a bike is held for 15 minutes; the countdown is computed from the reserve time.
        backend.on("/api/bicycle/reservate", request -> {
            Backend.User user = request.signedIn();
            Backend.Bike bike = bike(backend, request.require("carno"));
            if (backend.riding(user) != null) {
                throw new Backend.Failure(30005, "You have a ride in progress");
            }
            if (reservedByOther(bike, user)) {
                throw new Backend.Failure(80001, "Someone else has reserved this bike", reserve(bike, true));
            }
            if (bike.order != null) {
                throw new Backend.Failure(30009, "This bike is in use");
            }
            Backend.Bike held = reserved(backend, user);
            if (held != null) {
                held.reservedBy = null;
            }
            bike.reservedBy = user;
            bike.reservedAt = System.currentTimeMillis();
            return reserve(bike, false);
        });
        backend.on("/api/bicycle/reservateinfo", request -> {
            Backend.Bike bike = reserved(backend, request.signedIn());
            return map("data", bike == null ? null : reserve(bike, false), "isReservate", bike == null ? 0 : 1);
        });
        backend.on("/api/bicycle/cancel", request -> {
            Backend.Bike bike = reserved(backend, request.signedIn());
            if (bike == null) {
                throw new Backend.Failure(80002, "You have no reservation");
            }
            bike.reservedBy = null;
            return reserve(bike, false);
        });
        registerCharger(backend);
    }

    /** The charger programme: scooters low on battery to collect, spots to deploy them at, earnings. Addresses go out
     *  without colons, the form the phone's scan for present scooters compares. */
    private static void registerCharger(final Backend backend) {
        backend.on("/crowdsourcing/nearby", request -> {
            Backend.User user = request.signedIn();
            List<String> types = Arrays.asList(request.get("type").split(","));
            List<Object> scooters = new ArrayList<>(), spots = new ArrayList<>(), fences = new ArrayList<>();
            populate(backend, user.lat, user.lng);
            for (Backend.Bike bike : near(backend, user.lat, user.lng, 1000)) {
                if (types.contains("1") && chargeable(bike)) {
                    scooters.add(scooterPoint(bike));
                }
            }
            if (types.contains("2")) {
                for (int i = 0; i < 2; i++) {
                    String id = spotId(user.lat, user.lng, i);
                    spots.add(spotPoint(backend, id));
                    fences.add(spotFence(id));
                }
            }
            return map("deployFences", fences, "scooters", scooters, "deployPoints", spots);
        });
        backend.on("/crowdsourcing/scooterChargeInfo", request -> {
            request.signedIn();
            Backend.Bike bike = bike(backend, request.require("carno"));
            return map("scooterInfo", map("carNo", bike.carno, "lastLocationTime", String.valueOf(System.currentTimeMillis()),
                    "battery", bike.battery + "%", "reward", reward(bike), "mac", bike.mac.replace(":", "")), "markerInfo", scooterPoint(bike));
        });
        backend.on("/crowdsourcing/dspotInfo", request -> {
            request.signedIn();
            String id = request.require("id");
            if (!id.matches("D-?\\d+_-?\\d+_\\d")) {
                throw new Backend.Failure(Backend.NOT_FOUND, "This spot does not exist");
            }
            double[] at = spotAt(id);
            return map("markerInfo", spotPoint(backend, id), "dspotInfo",
                    map("curQuantity", String.valueOf(near(backend, at[0], at[1], 50).size()), "maxCapacity", "10"),
                    "fence", spotFence(id));
        });
        // The scooter beeps: only one that can be found.
        backend.on("/crowdsourcing/ring", request -> {
            request.signedIn();
            if (bike(backend, request.require("carno")).missing) {
                throw new Backend.Failure(30004, "This scooter was reported missing");
            }
            return null;
        });
        backend.on("/crowdsourcing/collect/in", request -> {
            Backend.User user = request.signedIn();
            Backend.Bike bike = bike(backend, request.require("carno"));
            if (!chargeable(bike)) {
                throw new Backend.Failure(30016, "This scooter does not need charging");
            }
            bike.collectedBy = user;
            bike.collectedAt = System.currentTimeMillis();
            return null;
        });
        backend.on("/crowdsourcing/collect/missing", request -> {
            request.signedIn();
            bike(backend, request.require("carno")).missing = true;
            return null;
        });
        backend.on("/crowdsourcing/collect/list", request -> {
            Backend.User user = request.signedIn();
            List<Object> list = new ArrayList<>();
            for (Backend.Bike bike : backend.bikes.values()) {
                if (bike.collectedBy == user) {
                    list.add(map("carno", bike.carno, "carid", bike.carno, "collectTime", WalletEndpoints.date(bike.collectedAt),
                            "carMac", bike.mac.replace(":", ""), "batteryLevel", bike.battery, "nowPower", bike.battery,
                            "chargeStatus", 0, "carStatus", 1));
                }
            }
            return list;
        });
        // Deploying charged scooters (comma-separated numbers) at the position: each earns its reward.
        backend.on("/crowdsourcing/deploy", request -> {
            Backend.User user = request.signedIn();
            List<Backend.Bike> deployed = new ArrayList<>();
            for (String carno : request.require("carnos").split(",")) {
                Backend.Bike bike = bike(backend, carno.trim());
                if (bike.collectedBy != user) {
                    throw new Backend.Failure(30017, "Scooter " + bike.carno + " is not one you collected");
                }
                deployed.add(bike);
            }
            long now = System.currentTimeMillis();
            for (Backend.Bike bike : deployed) {
                user.earnings.add(map("collectTime", WalletEndpoints.date(bike.collectedAt), "deployTime", WalletEndpoints.date(now),
                        "totalTime", ((now - bike.collectedAt) / 60000) + " min", "carno", bike.carno, "amount", 5.0, "at", now));
                bike.collectedBy = null;
                bike.battery = 100;
                bike.lat = request.number("lat");
                bike.lng = request.number("lng");
            }
            return null;
        });
        backend.on("/crowdsourcing/earnings/list", request -> {
            Backend.User user = request.signedIn();
            long now = System.currentTimeMillis();
            double today = 0, week = 0;
            List<Object> records = new ArrayList<>();
            for (Map<String, Object> earning : user.earnings) {
                long at = (Long) earning.get("at");
                today += now - at < 86400000L ? (Double) earning.get("amount") : 0;
                week += now - at < 7 * 86400000L ? (Double) earning.get("amount") : 0;
                records.add(0, earning);
            }
            String symbol = AccountEndpoints.byCcc(user.countryCode).symbol;
            return map("totalToday", symbol + Backend.money(today), "totalWeek", symbol + Backend.money(week),
                    "earnings", WalletEndpoints.page(records, (int) request.number("page"), 20));
        });
    }

    /** The rebalance banner: shown for a day after a ride that ended outside a parking area with a fee (type 3: a
     *  text banner of a cost, as the app's own visitor banner). */
    private static Map<String, Object> rebalance(Backend backend, Backend.User user) {
        List<Backend.Order> trips = user == null ? new ArrayList<Backend.Order>() : backend.trips(user);
        if (trips.isEmpty() || trips.get(0).fee == 0 || System.currentTimeMillis() - trips.get(0).end > 86400000L) {
            return null;
        }
        String symbol = AccountEndpoints.byCcc(user.countryCode).symbol;
        return map("id", "rebalance-" + trips.get(0).orderno, "img", "", "content", "Your last ride ended outside a parking area: "
                + symbol + Backend.money(trips.get(0).fee) + " rebalance fee", "gotoType", 4, "url", backend.url() + "parking-rules",
                "showTime", 1, "expire", trips.get(0).end + 86400000L, "isDisappear", 1, "type", 3, "hasShowTime", 0,
                "price", symbol + Backend.money(trips.get(0).fee), "linktxt", "Parking areas", "chargeBackTime", "");
    }

    static void remember(Backend.Request request, double lat, double lng) {
        if (request.user != null) {
            request.user.lat = lat;
            request.user.lng = lng;
        }
    }

    static AccountEndpoints.Country country(Backend.Request request) {
        return request.user != null && !request.user.guest ? AccountEndpoints.byCcc(request.user.countryCode)
                : AccountEndpoints.byCcc(request.get("countryCode"));
    }

    /** A known bike by number; 30004 (the app's "bike does not exist") for any other. */
    static Backend.Bike bike(Backend backend, String carno) throws Backend.Failure {
        Backend.Bike bike = backend.bikes.get(carno.trim());
        if (bike == null) {
            throw new Backend.Failure(30004, "Bike " + carno + " was not found. Please check the number");
        }
        return bike;
    }

    /** Places eight bikes (every third a scooter) in each cell around the position not yet populated. */
    static void populate(Backend backend, double lat, double lng) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                long cellLat = Math.round(lat / CELL) + dy, cellLng = Math.round(lng / CELL) + dx;
                Random random = new Random(cellLat * 1000003L + cellLng);
                for (int i = 0; i < 8; i++) {
                    String carno = String.format("%07d", Math.floorMod(cellLat * 7919 + cellLng * 104729 + i * 1000, 9000000) + 1000000);
                    if (!backend.bikes.containsKey(carno)) {
                        Backend.Bike bike = new Backend.Bike(carno, (cellLat + random.nextDouble() - 0.5) * CELL,
                                (cellLng + random.nextDouble() - 0.5) * CELL, i % 3 == 2 ? 2 : 1,
                                String.format("%04d", random.nextInt(10000)));
                        bike.battery = bike.type == 2 ? 10 + random.nextInt(90) : 100;
                        backend.bikes.put(carno, bike);
                    }
                }
            }
        }
    }

    static List<Backend.Bike> near(Backend backend, double lat, double lng, double meters) {
        populate(backend, lat, lng);
        List<Backend.Bike> near = new ArrayList<>();
        for (Backend.Bike bike : backend.bikes.values()) {
            if (distance(lat, lng, bike.lat, bike.lng) <= meters) {
                near.add(bike);
            }
        }
        return near;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    private static Map<String, Object> point(double lat, double lng) {
        return map("lat", lat, "lng", lng);
    }

    private static boolean reservedByOther(Backend.Bike bike, Backend.User user) {
        return bike.reservedBy != null && bike.reservedBy != user && System.currentTimeMillis() - bike.reservedAt < RESERVE_MS;
    }

    /** The bike a user holds reserved now (a reservation lapses after 15 minutes). */
    static Backend.Bike reserved(Backend backend, Backend.User user) {
        for (Backend.Bike bike : backend.bikes.values()) {
            if (bike.reservedBy == user && System.currentTimeMillis() - bike.reservedAt < RESERVE_MS) {
                return bike;
            }
        }
        return null;
    }

    private static Map<String, Object> reserve(Backend.Bike bike, boolean byOther) {
        long left = Math.max(0, RESERVE_MS - (System.currentTimeMillis() - bike.reservedAt)) / 1000;
        return map("carno", bike.carno, "time", (int) left, "reservedByOther", byOther);
    }

    private static boolean chargeable(Backend.Bike bike) {
        return bike.type == 2 && bike.battery < 30 && bike.order == null && bike.collectedBy == null && !bike.missing;
    }

    private static String reward(Backend.Bike bike) {
        return "5.00";
    }

    private static Map<String, Object> scooterPoint(Backend.Bike bike) {
        return map("id", bike.carno, "carno", bike.carno, "lat", bike.lat, "lng", bike.lng, "type", "1",
                "note", bike.battery + "%", "reward", reward(bike));
    }

    /** Deploy spots: two per cell, their id naming cell and index. */
    private static String spotId(double lat, double lng, int index) {
        return "D" + Math.round(lat / CELL) + "_" + Math.round(lng / CELL) + "_" + index;
    }

    private static double[] spotAt(String id) {
        String[] parts = id.substring(1).split("_");
        int index = Integer.parseInt(parts[2]);
        return new double[]{(Long.parseLong(parts[0]) + 0.3 * (index == 0 ? 1 : -1)) * CELL, (Long.parseLong(parts[1]) + 0.2) * CELL};
    }

    private static Map<String, Object> spotPoint(Backend backend, String id) {
        double[] at = spotAt(id);
        return map("id", id, "carno", "", "lat", at[0], "lng", at[1], "type", "2",
                "note", near(backend, at[0], at[1], 50).size() + "/10", "reward", "");
    }

    private static Map<String, Object> spotFence(String id) {
        double[] at = spotAt(id);
        double d = 0.0004;
        return map("points", Arrays.asList(point(at[0] - d, at[1] - d), point(at[0] - d, at[1] + d),
                point(at[0] + d, at[1] + d), point(at[0] + d, at[1] - d)));
    }

    /** A small icon of one colour. */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
