package so.ofo.abroad.network;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import so.ofo.abroad.utils.Md5Utils;

/**
 * Form fields of one API request. appendSign() signs the fields put so far.
 */
public class RequestHashMap<V> extends HashMap<String, V> {
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /**
     * Puts "timestamp" (milliseconds now, unless a field of that name is already there) and
     * "sign" = md5 of the other fields as "key=value" sorted by key and joined by "&", followed
     * by the salt and the timestamp. Fields put afterwards are not signed.
     */
    @SuppressWarnings("unchecked")
    public HashMap<String, String> appendSign() {
        remove("sign");
        if (!containsKey("timestamp")) {
            put("timestamp", (V) String.valueOf(System.currentTimeMillis()));
        }
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, V> entry : new TreeMap<>(this).entrySet()) {
            if (!"timestamp".equals(entry.getKey())) {
                fields.append(fields.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        put("sign", (V) Md5Utils.md5(fields + SIGN_SALT + get("timestamp")));
        return (HashMap<String, String>) this;
    }
}
