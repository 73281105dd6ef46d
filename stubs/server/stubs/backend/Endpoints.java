/*
 * The endpoints of the backend stand-in (see Backend), each answer computed from the request and the kept state.
 */
package stubs.backend;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import so.ofo.abroad.R;

final class Endpoints {
    /** Devices (Android ids) that a user signed up on: they get no guest token. */
    static final Set<String> SIGNED_UP_DEVICES = new HashSet<>();

    private Endpoints() {
    }

    static void register(final Backend backend) {
        SIGNED_UP_DEVICES.clear();
        AccountEndpoints.register(backend);
        MapEndpoints.register(backend);
        RideEndpoints.register(backend);
        WalletEndpoints.register(backend);
        Directions.register(backend);
        // Country settings for the calling code the app sends (else for its position).
        backend.on("/countryConfig", request -> {
            Map<String, Object> config = new LinkedHashMap<>();
            AccountEndpoints.Country country = request.get("ccc").isEmpty()
                    ? AccountEndpoints.nearest(request.number("lat"), request.number("lng")) : AccountEndpoints.byCcc(request.get("ccc"));
            config.put("ts", System.currentTimeMillis());
            config.put("price", country.symbol + "1.00 to unlock, " + country.symbol + "0.50 / 15 min");
            config.put("unlockMode", 1);
            config.put("email", country.bean().get("email"));
            config.put("phone", "");
            config.put("isSupportScooter", 1);
            config.put("fenceZoom", 15f);
            config.put("freeweekShow", country.freeweek);
            // The home's activity entry: type 5 opens the scooter guide, type 9 the LTA bill of a ride's unpaid rebalance fee.
            config.put("activeInfo", request.user != null && RideEndpoints.ltaBill(backend, request.user) != null
                    ? Backend.map("type", 9, "des", "Pay your rebalance fee") : Backend.map("type", 5, "des", "How to ride a scooter"));
            // How a ride ends: 1 with the LTA parking check (Singapore), 2 with the rebalance fee outside parking areas.
            config.put("endProcess", "SG".equals(country.code) ? 1 : 2);
            // The country's splash ad: the app downloads its picture and shows it for 2 s (skippable) from the next start.
            String splash = "/files/splash/" + country.code + ".png";
            backend.files.put(splash, MapEndpoints.png(0xFED801));
            config.put("splash", Backend.map("id", splash, "img", backend.url() + splash.substring(1), "expire", 0, "isSkip", 1, "time", 2));
            return config;
        });
        // A guest token for trying the app without signing up, unless the device signed up before.
        backend.on("/api/noSignUp/getToken", request -> {
            if (SIGNED_UP_DEVICES.contains(request.get("idfa"))) {
                throw new Backend.Failure(40077, "This device has signed up: please log in");
            }
            Backend.User guest = backend.newUser(true);
            guest.countryCode = AccountEndpoints.byCcc(request.get("countryCode")).ccc;
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("token", backend.tokenOf(guest));
            values.put("freeTimesLeft", 1);
            return values;
        });
        // The kinds of problem a user can report, cached by the app for an hour.
        backend.on("/api/report/types", request -> {
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("createTime", System.currentTimeMillis());
            // typeId as ReportView opens it (2 repair, 1 unauthorised lock, 4 illegal parking, 5 a page); srcId the app's icon.
            values.put("types", Arrays.asList(reportType("Repair", 2, R.mipmap.report, ""),
                    reportType("Unauthorised lock", 1, R.mipmap.report_lock_icon, ""),
                    reportType("Illegal parking", 4, R.mipmap.report_parking_icon, ""),
                    reportType("Other problems", 5, R.mipmap.report_others_icon, backend.url() + "report")));
            return values;
        });
    }

    private static Map<String, Object> reportType(String name, int typeId, int srcId, String url) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("name", name);
        type.put("typeId", typeId);
        type.put("srcId", srcId);
        type.put("url", url);
        return type;
    }
}
