/*
 * Stand-in for the Google Directions API (maps.googleapis.com/maps/api/directions/json), which the app's route kit
 * asks at the test server in its test settings: a walking route straight from origin to destination, 1.4 m/s.
 */
package stubs.backend;

import static stubs.backend.Backend.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives a straight two-point route at walking pace whatever the travel mode, unlike Google's
 * Directions API, which follows roads. Origin and destination must be "lat,lng" here, while Google
 * also geocodes addresses.
 */
final class Directions {
    private Directions() {
    }

    static void register(final Backend backend) {
        backend.serve("/maps/api/directions/json", exchange -> {
            backend.calls.add(exchange.getRequestURI().getPath());
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            LatLng from = point(query.get("origin")), to = point(query.get("destination"));
            Object answer;
            if (from == null || to == null) {
                answer = map("status", "INVALID_REQUEST", "routes", Collections.emptyList());
            } else {
                long meters = Math.round(MapEndpoints.distance(from.latitude, from.longitude, to.latitude, to.longitude));
                long seconds = Math.round(meters / 1.4);
                // Distance and duration values go out as strings, where Google gives numbers.
                Object leg = map("distance", map("text", meters + " m", "value", String.valueOf(meters)),
                        "duration", map("text", (seconds / 60 + 1) + " mins", "value", String.valueOf(seconds)));
                answer = map("status", "OK", "routes", Collections.singletonList(map("legs", Collections.singletonList(leg),
                        "overview_polyline", map("points", PolyUtil.encode(Arrays.asList(from, to))))));
            }
            byte[] body = backend.gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static LatLng point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
