/*
 * The backend stand-in's side of the payment cashier (stubs.cashier.CashierServer): the merchant key pair the
 * backend signs the cashier requests with that it hands to the app (authorising a provider account, paying with one).
 */
package stubs.backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import stubs.cashier.CashierServer;

public final class Merchant {
    /** The merchant's keys: a cashier stand-in checks the requests with the public one. */
    public static final KeyPair KEYS = keys();

    private Merchant() {
    }

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields, and their signature as "sign". */
    static Map<String, Object> signed(String... namesAndValues) {
        Map<String, String> fields = new TreeMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        try {
            Map<String, Object> request = new TreeMap<>(fields);
            request.put("sign", CashierServer.sign(KEYS.getPrivate(), fields));
            return request;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
