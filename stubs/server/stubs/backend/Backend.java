/*
 * Stand-in for the app's backend (network/APIService): the real server commands the bikes, signs users in and
 * bills them, so it is not rebuilt. A plain HTTP server on 127.0.0.1 (port chosen at start), state in memory,
 * with only the endpoints that the app's jobs call; each answer is computed from the request and the kept state.
 * Requests are the app's signed forms (RequestHashMap.appendSign); answers are Bean<T> JSON, errorCode 200 = success.
 * What a card or payment provider would charge answers unpaid unless code among the tests sets `paid`.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    /** The salt the app's RequestHashMap signs with. */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    static final int OK = 200, BAD_REQUEST = 400, UNAUTHORIZED = 401, NOT_FOUND = 404, EXPIRED = 10003;

    /** One endpoint: the request's form fields in, the `values` of the answer out. */
    public interface Endpoint {
        Object answer(Request request) throws Failure;
    }

    /** An answer with an error code and message instead of values. */
    public static class Failure extends Exception {
        final int code;
        final Object values;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        /** An error that still carries values the app reads (e.g. the bike reserved by another user). */
        public Failure(int code, String message, Object values) {
            super(message);
            this.code = code;
            this.values = values;
        }
    }

    /** A request's path, its form fields and the user its token names (null for none). */
    public static class Request {
        public final String path;
        public final Map<String, String> form;
        public final User user;
        /** The files of a multipart request by part name. */
        final Map<String, byte[]> uploads;
        final boolean expired;

        Request(String path, Map<String, String> form, Map<String, byte[]> uploads, User user, boolean expired) {
            this.path = path;
            this.form = form;
            this.uploads = uploads;
            this.user = user;
            this.expired = expired;
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public String require(String name) throws Failure {
            String value = get(name);
            if (value.isEmpty()) {
                throw new Failure(BAD_REQUEST, "Missing " + name);
            }
            return value;
        }

        public double number(String name) {
            try {
                return Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user of a valid token (a guest's too: trying the app reads the same home data); 10003 once expired. */
        public User signedIn() throws Failure {
            if (expired) {
                throw new Failure(EXPIRED, "Your session has expired. Please log in again");
            }
            if (user == null) {
                throw new Failure(UNAUTHORIZED, "Please sign in again");
            }
            return user;
        }
    }

    /** A user, signed-up or guest. */
    public static class User {
        public final String id;
        public String tel = "", countryCode = "", email = "", name = "", img = "", pushToken = "", studentEmail = "";
        public boolean guest, depositPaid, depositWaived, autoRecharge, autoRenew, gdprShown, popupShown, freeweekUsed, green;
        /** The position last asked about (nearby bikes, fences): where the charger programme looks. */
        public double lat, lng;
        public double balance, credit = 100;
        public int gender;
        /** The pass held (a policy id of WalletEndpoints.POLICIES) and when it ends; 0 for none. */
        public String passPolicy = "";
        public long passEnds;
        public final List<String> cards = new ArrayList<>();
        public String defaultCard = "";
        public final List<String> couponsUsed = new ArrayList<>(), invited = new ArrayList<>(), coupons = new ArrayList<>(),
                groupMembers = new ArrayList<>();
        final List<Object> ledger = new ArrayList<>();
        final List<Map<String, Object>> earnings = new ArrayList<>();

        User(String id) {
            this.id = id;
        }
    }

    /** A bike or scooter of the fleet; its lock password is four digits. */
    public static class Bike {
        public final String carno, pwd, mac;
        public double lat, lng;
        /** 1 bike, 2 scooter (the app's bomNum "1"/"2" picks the marker icon). */
        public final int type;
        public int battery = 80;
        /** The next passwords a Bluetooth lock made (updateCarPwd). */
        String newPwds = "";
        User reservedBy, collectedBy;
        long reservedAt, collectedAt;
        Order order;
        boolean missing;

        Bike(String carno, double lat, double lng, int type, String pwd) {
            this.carno = carno;
            this.lat = lat;
            this.lng = lng;
            this.type = type;
            this.pwd = pwd;
            this.mac = String.format("C0:FF:EE:%02X:%02X:%02X", carno.hashCode() & 0xff, (carno.hashCode() >> 8) & 0xff,
                    (carno.hashCode() >> 16) & 0xff);
        }
    }

    /** A ride: started by unlocking a bike, ended by locking it, then paid. */
    public static class Order {
        public final String orderno;
        public final Bike bike;
        public final User user;
        /** When it started (tests may move it back, as for a ride begun earlier). */
        public long start;
        public long end;
        public double lat, lng, distance, total, fee;
        public boolean paid, deleted, first, shared;
        /** The app has shown the paid ride's summary (false for a ride paid while the app was away). */
        public boolean shown = true;
        /** The LTA check told the rider of the fee for ending outside a parking area. */
        boolean feeTold;
        /** The ride coupon it earned by ending inside a parking area (held by its user), or "". */
        String coupon = "";
        /** The coupon taken 1.00 off its total (one a ride), or "". */
        String used = "";
        public int rate, points;

        Order(String orderno, Bike bike, User user) {
            this.orderno = orderno;
            this.bike = bike;
            this.user = user;
            this.start = System.currentTimeMillis();
            this.lat = bike.lat;
            this.lng = bike.lng;
        }

        /** The fare: 1.00 to unlock, then 0.50 per started 15 minutes. */
        public double cost() {
            long minutes = ((end == 0 ? System.currentTimeMillis() : end) - start) / 60000;
            return 1.0 + 0.5 * (minutes / 15 + (minutes % 15 > 0 ? 1 : 0));
        }
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final Map<String, User> usersByTel = new ConcurrentHashMap<>();
    final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    final Set<String> expiredTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** Bikes by number (placed around the positions the app asks about) and orders by number, in start order. */
    final Map<String, Bike> bikes = new ConcurrentHashMap<>();
    final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    /** Numbers for orders and payments (ten digits: a Bluetooth 4.1 lock takes the order number as hex bytes). */
    final AtomicLong serial = new AtomicLong(1000000000L);
    /** Files the app downloads from the server (fence files, icons), by path. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    final Random random = new Random();
    final Gson gson = new GsonBuilder().serializeNulls().create();
    final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The newest app version: an older one sending /updateVersion is offered the update. */
    public volatile String latestVersion = "2.30.1";
    /** What a card or payment provider would charge answers unpaid; only test code switches this. */
    public volatile boolean paid;

    /**
     * One port for the whole run: the app keeps its API client for the life of the process (ApiServiceHolder), and
     * Robolectric keeps static state from test to test, so each test's stand-in takes the port of the first one.
     */
    private static int port;

    private Backend() throws IOException {
        HttpServer bound;
        try {
            bound = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            port = bound.getAddress().getPort();
        } catch (BindException taken) {
            // A second server beside the first (another server the test settings point at).
            bound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server = bound;
        server.createContext("/", this::handle);
        Endpoints.register(this);
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's test settings point at (DEBUG_SERVER_ENV). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The SMS code last made for a phone number: what the user would read on the phone. */
    public String verifyCode(String tel) {
        return verifyCodes.get(tel);
    }

    /** A bike (type 1) or scooter (2) standing near the position, as the app's map would show it. */
    public Bike bikeNear(double lat, double lng, int type) {
        for (Bike bike : MapEndpoints.near(this, lat, lng, 1000)) {
            if (bike.type == type && bike.order == null) {
                return bike;
            }
        }
        return null;
    }

    /** The order of this number, or null. */
    public Order order(String orderno) {
        return orders.get(orderno);
    }

    /** The user of this phone number, or null. */
    public User user(String tel) {
        return usersByTel.get(tel);
    }

    /** The order the user of this phone number rides now, or null. */
    public Order riding(String tel) {
        return riding(usersByTel.get(tel));
    }

    /** The token no longer holds: the next call that needs sign-in answers 10003, as after a long absence. */
    public void expire(String token) {
        expiredTokens.add(token);
        usersByToken.remove(token);
    }

    /** The paths called so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A path answered outside the signed-form protocol: a stand-in of another service the app asks here in test settings. */
    void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    User newUser(boolean guest) {
        User user = new User("u" + (usersByToken.size() + 1));
        user.guest = guest;
        usersByToken.put(newToken(), user);
        return user;
    }

    String tokenOf(User user) {
        for (Map.Entry<String, User> entry : usersByToken.entrySet()) {
            if (entry.getValue() == user) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The order a user rides now (not yet ended), or null. */
    Order riding(User user) {
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (order.user == user && order.end == 0) {
                    return order;
                }
            }
        }
        return null;
    }

    /** A user's ended orders, newest first. */
    List<Order> trips(User user) {
        List<Order> trips = new ArrayList<>();
        synchronized (orders) {
            for (Order order : orders.values()) {
                if (order.user == user && order.end > 0 && !order.deleted) {
                    trips.add(0, order);
                }
            }
        }
        return trips;
    }

    /** An answer object from alternating names and values. */
    static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] file = files.get(path);
        if (file != null && "GET".equals(exchange.getRequestMethod())) {
            calls.add(path);
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                    : path.endsWith(".json") ? "application/json" : path.endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        try {
            Map<String, byte[]> uploads = new HashMap<>();
            Map<String, String> form = parseForm(exchange, uploads);
            calls.add(path);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                status = 404;
                throw new Failure(NOT_FOUND, "No such endpoint: " + path);
            }
            checkSign(form);
            String token = form.containsKey("token") ? form.get("token") : "";
            answer.put("values", endpoint.answer(new Request(path, form, uploads, usersByToken.get(token), expiredTokens.contains(token))));
            answer.put("errorCode", OK);
            answer.put("msg", "");
        } catch (Failure failure) {
            answer.put("values", failure.values);
            answer.put("errorCode", failure.code);
            answer.put("msg", failure.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer.put("errorCode", 500);
            answer.put("msg", String.valueOf(e));
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The sign must be md5 of the other fields as sorted "k=v" joined by "&", then the salt, then the timestamp. */
    static void checkSign(Map<String, String> form) throws Failure {
        String sign = form.get("sign");
        if (sign == null) {
            throw new Failure(BAD_REQUEST, "Unsigned request");
        }
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(form).entrySet()) {
            if (!entry.getKey().equals("timestamp") && !entry.getKey().equals("sign") && !"<file>".equals(entry.getValue())) {
                fields.append(fields.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        if (!md5(fields + SIGN_SALT + form.get("timestamp")).equals(sign)) {
            throw new Failure(BAD_REQUEST, "Bad signature");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Form fields of a url-encoded body, or the text parts of a multipart one (file parts are kept as "<file>",
     * their bytes in `uploads`).
     */
    private static Map<String, String> parseForm(HttpExchange exchange, Map<String, byte[]> uploads) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int split = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || split < 0) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                boolean file = part.substring(0, split).contains("filename=");
                form.put(name, file ? "<file>" : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                if (file) {
                    uploads.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
