package stubs.cashier;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the cashier server of the ofopay SDK (com.zenvevel.ofopay), on 127.0.0.1 at a port chosen
 * at start. Takes each request as a JSON object signed by the merchant (the app's backend): "sign" is
 * SHA256withRSA over the other fields as key=value pairs in key order joined by '&'; a request whose
 * signature does not check is refused (403). Signs every answer (code, msg, data) the same way with the
 * cashier's key. Lists the payment organisations of a country and keeps users' payment methods in
 * memory; balance, pay and delete need a method the user authorised. A payment answers unpaid (code 100)
 * unless a test switched paid on. Pre-auth gives a ticket; the page WEB_PATH lets the user approve it.
 */
public class CashierServer {
    public static final String WEB_PATH = "/web/auth";
    /** The payment organisations the cashier works with: id, name, country. */
    private static final String[][] ORGS = {{"truemoney", "TrueMoney", "TH"}, {"paytm", "Paytm", "IN"}};

    private final PublicKey merchantKey;
    private final PrivateKey cashierKey;
    private final Gson gson = new Gson();
    private final Map<String, List<Map<String, String>>> payers = new HashMap<>();
    private final Map<String, Map<String, String>> tickets = new HashMap<>();
    private HttpServer server;
    private volatile boolean paid;
    public String publicKey;

    public CashierServer(PublicKey merchantKey, PrivateKey cashierKey) {
        this.merchantKey = merchantKey;
        this.cashierKey = cashierKey;
    }

    /** A cashier for this merchant with a key pair of its own, started; its public key (Base64) checks its answers. */
    public static CashierServer start(PublicKey merchantKey) throws IOException {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        CashierServer cashier = new CashierServer(merchantKey, keys.getPrivate()).start();
        cashier.publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        return cashier;
    }

    public CashierServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Only tests switch payments to paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public static String sign(PrivateKey key, Map<String, String> fields) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content(fields).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String content(Map<String, String> fields) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(fields).entrySet()) {
            if (!"sign".equals(entry.getKey()) && entry.getValue() != null) {
                content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return content.toString();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(WEB_PATH)) {
                web(exchange, path);
                return;
            }
            Map<String, String> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            if (request == null || !verify(request)) {
                answer(exchange, 403, "Invalid signature", null);
                return;
            }
            api(exchange, path, request);
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e), null);
        }
    }

    private boolean verify(Map<String, String> request) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(merchantKey);
            signature.update(content(request).getBytes(StandardCharsets.UTF_8));
            return request.get("sign") != null && signature.verify(Base64.getDecoder().decode(request.get("sign")));
        } catch (Exception e) {
            return false;
        }
    }

    private void api(HttpExchange exchange, String path, Map<String, String> request) throws Exception {
        String userId = request.get("userId");
        List<Map<String, String>> userPayers = payers.computeIfAbsent(String.valueOf(userId), k -> new ArrayList<>());
        boolean bound = userPayers.stream().anyMatch(p -> p.get("payOrgId").equals(request.get("orgId")));
        switch (path) {
            case "/payer/list": {
                List<Map<String, String>> orgs = new ArrayList<>();
                for (String[] org : ORGS) {
                    if (org[2].equals(request.get("countryCode"))) {
                        Map<String, String> payer = new HashMap<>();
                        payer.put("payOrgId", org[0]);
                        payer.put("payOrgName", org[1]);
                        payer.put("countryCode", org[2]);
                        orgs.add(payer);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("orgs", gson.toJsonTree(orgs));
                answer(exchange, 200, "OK", data.toString());
                break;
            }
            case "/payer/destroy": {
                boolean removed = userPayers.removeIf(p -> p.get("payOrgId").equals(request.get("orgId")));
                answer(exchange, removed ? 200 : 404, removed ? "OK" : "No such payer", null);
                break;
            }
            case "/balance": {
                if (!bound) {
                    answer(exchange, 404, "No such payer", null);
                    break;
                }
                JsonObject data = new JsonObject();
                data.addProperty("walletBalance", 0);
                data.addProperty("totalBalance", 0);
                answer(exchange, 200, "OK", data.toString());
                break;
            }
            case "/pay": {
                if (!bound) {
                    answer(exchange, 404, "No such payer", null);
                } else if (!paid) {
                    answer(exchange, 100, "Payment not completed: unpaid", null);
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("outTradeNo", request.get("outTradeNo"));
                    data.addProperty("payOrgId", request.get("orgId"));
                    data.addProperty("money", request.get("money"));
                    data.addProperty("status", 1);
                    answer(exchange, 200, "OK", data.toString());
                }
                break;
            }
            case "/preauth": {
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, request);
                answer(exchange, 200, "OK", "{\"ticket\":\"" + ticket + "\"}");
                break;
            }
            default:
                answer(exchange, 404, "Not found", null);
        }
    }

    /** WEB_PATH?ticket=..&orgId=..: the approval page; WEB_PATH/approve?ticket=..&orgId=..: adds the method, ends the page. */
    private void web(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        Map<String, String> request = tickets.get(query.get("ticket"));
        String location;
        if (path.equals(WEB_PATH + "/result")) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        } else if (request == null) {
            location = WEB_PATH + "/result?authResult=0&code=1000&msg=Unknown+ticket";
        } else if (path.equals(WEB_PATH + "/approve")) {
            tickets.remove(query.get("ticket"));
            Map<String, String> payer = new HashMap<>();
            payer.put("payOrgId", query.get("orgId"));
            payer.put("payOrgName", query.get("orgId"));
            payers.computeIfAbsent(request.get("userId"), k -> new ArrayList<>()).add(payer);
            location = WEB_PATH + "/result?authResult=1&authTradeNo=" + request.get("authTradeNo")
                    + "&orgId=" + query.get("orgId") + "&userId=" + request.get("userId");
        } else {
            byte[] page = ("<html><body><a href=\"" + WEB_PATH + "/approve?ticket=" + query.get("ticket")
                    + "&amp;orgId=" + query.get("orgId") + "\">Allow payments</a></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private void answer(HttpExchange exchange, int code, String msg, String data) throws IOException {
        Map<String, String> fields = new TreeMap<>();
        fields.put("code", String.valueOf(code));
        fields.put("msg", msg);
        fields.put("data", data);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.addProperty("data", data);
        try {
            body.addProperty("sign", sign(cashierKey, fields));
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
