/*
 * Simulates Bluetooth LE locks for the library's Robolectric tests. A FakeLock registers itself
 * with the shadow of a remote device. When the library opens GATT to that device,
 * onNewGattConnection publishes the fake's characteristics, keeps the library's callback and
 * installs itself in its place, so writes reach onWrite and replies go back through send as
 * characteristic changes. Each subclass implements one lock protocol in onWrite, records what the
 * phone wrote and sets open. Replies are posted to the main looper, so a test must call run to let
 * them arrive, and tearDown between tests.
 */
package so.ofo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.operation.orderhand.UnlockListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * A lock on the air for the library's tests: it advertises to the phone's scans, takes the GATT
 * connection that Robolectric's BluetoothDevice shadow opens, and answers what the phone writes as
 * a lock of its protocol would (the subclasses below), on the main looper like the radio would.
 */
public abstract class FakeLock extends BluetoothGattCallback implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    /**
     * Fetched from the adapter by MAC address and given the subclass's name.
     */
    final BluetoothDevice device;
    /** Commands the phone wrote, as text (TWX) or hex (the others). */
    final List<String> writes = new ArrayList<>();
    /**
     * Whether the fake is unlocked; set by the protocol handlers, close and state, and read by
     * tests.
     */
    public boolean open;
    /** A lock that connects but never answers. */
    boolean mute;
    /**
     * Both fields are set only by onNewGattConnection; send and the forwarding callbacks depend on
     * them, so none of them work before a connection exists.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    /**
     * Insertion order is kept, so services are published to a connection in the order the subclass
     * declared them.
     */
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    /**
     * Replies run as posted tasks on the main looper, after the phone's own write call has
     * returned.
     */
    private final Handler air = new Handler(Looper.getMainLooper());

    /**
     * Registering as the interceptor makes Robolectric pass each GATT connection to this device to
     * onNewGattConnection.
     */
    FakeLock(String mac, String name) {
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
    }

    /** Bluetooth LE on and switched on, as the library needs. */
    public static Context phone() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(true);
        return app;
    }

    /**
     * Device lookup, the scan callbacks and enabling all go through this adapter from the
     * application's BluetoothManager.
     */
    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Lets the main looper run for that long: broadcasts, the library's delays and timeouts. */
    static void run(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Ends the library's session so the next test starts a new one. */
    static void tearDown() {
        // Destroying the module and then running 2000 ms of looper time lets its pending tasks and
        // timeouts fire now rather than during the next test.
        BLEModule.getInstance(RuntimeEnvironment.getApplication()).destroy();
        run(2000);
    }

    /**
     * Creates the service and characteristic on first use and returns the same object afterwards.
     * Subclasses therefore call it in their constructors to declare them and later to reach them.
     * Only services that already exist when a connection opens are published to it.
     */
    final BluetoothGattCharacteristic characteristic(UUID service, UUID uuid) {
        BluetoothGattService s = services.get(service);
        if (s == null) {
            s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.put(service, s);
        }
        BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
        if (c == null) {
            // Each characteristic may be read, written and notified, so the library can use any of
            // them in any of these ways.
            c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            s.addCharacteristic(c);
        }
        return c;
    }

    /** One advertisement to every scan running on the phone. */
    public void advertise(int rssi, byte[] record) {
        // Iterates over a copy, so a callback may start or stop scans while the loop runs.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, record);
        }
    }

    /**
     * The value is set inside the posted task, just before the change callback. Two sends on one
     * characteristic therefore deliver each value in turn rather than the second value twice.
     */
    void send(UUID service, UUID uuid, final byte[] value) {
        final BluetoothGattCharacteristic c = characteristic(service, uuid);
        air.post(new Runnable() {
            @Override
            public void run() {
                c.setValue(value);
                phone.onCharacteristicChanged(gatt, c);
            }
        });
    }

    /**
     * Protocol handler for each value the phone writes; called from onCharacteristicWrite unless
     * the lock is mute.
     */
    abstract void onWrite(UUID uuid, byte[] value);

    @Override
    public void onNewGattConnection(final BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt shadow = shadowOf(g);
        // Keeps the library's callback and installs this fake in its place, so every event from
        // the shadow passes through the overrides below.
        phone = shadow.getGattCallback();
        shadow.setGattCallback(this);
        // Publishes the declared services so the phone's discovery finds them.
        for (BluetoothGattService s : services.values()) {
            shadow.addDiscoverableService(s);
        }
        // The connect is posted, so the connection completes only when a test runs the looper.
        air.post(new Runnable() {
            @Override
            public void run() {
                g.connect();
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        phone.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        phone.onServicesDiscovered(g, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        // The newer callback's value argument is dropped; the phone gets only c, which holds
        // whatever value was set on it.
        phone.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        phone.onReadRemoteRssi(g, rssi, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        // A mute lock neither records nor answers writes.
        if (!mute) {
            onWrite(c.getUuid(), c.getValue());
        }
    }

    /**
     * A null iv selects a mode without an IV, such as ECB. Any crypto error becomes an
     * AssertionError, so the test fails at this point.
     */
    static byte[] aes(int mode, String transformation, byte[] key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (iv == null) {
                cipher.init(mode, new SecretKeySpec(key, "AES"));
            } else {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Two lower-case digits per byte; masking with 0xff turns the byte -1 into ff instead of a
     * sign-extended value.
     */
    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /**
     * Reads hex two digits at a time, the inverse of hex: "0a0b" gives {10, 11}. Because the
     * length is halved, an odd trailing digit is ignored.
     */
    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** TWX 1.0: text commands on the RX characteristic, text answers on TX. */
    static class Twx extends FakeLock {
        final String token;
        /**
         * Holds 0000 until the phone sets another password with +K.
         */
        String password = "0000";
        /**
         * Set by an AF command and null until then, so a close before any AF sends LGnull.
         */
        String orderNo;

        Twx(String mac, String token) {
            super(mac, "TWX");
            this.token = token;
            characteristic(UUIDS.RX_SERVICE_UUID, UUIDS.RX_CHAR_UUID);
            characteristic(UUIDS.RX_SERVICE_UUID, UUIDS.TX_CHAR_UUID);
        }

        void answer(String text) {
            send(UUIDS.RX_SERVICE_UUID, UUIDS.TX_CHAR_UUID, text.getBytes());
        }

        /** Closed by hand: the lock sends its close package, then reads as closed. */
        void close() {
            // Marks the lock closed before sending its close package, so a state query after this
            // answers J.
            open = false;
            answer("LG" + orderNo);
        }

        @Override
        void onWrite(UUID uuid, byte[] value) {
            // Commands are compared as exact strings. "#" followed by this lock's token gets ok,
            // +J opens, and "? " (with its space) is answered N when open and J when closed. Any
            // other command is recorded and ignored.
            String cmd = new String(value);
            writes.add(cmd);
            if (cmd.equals("#" + token)) {
                answer("ok");
            } else if (cmd.equals("+J")) {
                open = true;
                answer("N");
            } else if (cmd.equals("? ")) {
                answer(open ? "N" : "J");
            } else if (cmd.startsWith("AF")) {
                orderNo = cmd.substring(2);
            } else if (cmd.startsWith("+K\"")) {
                // Drops the +K" prefix and the closing quote: +K"1234" stores 1234.
                password = cmd.substring(3, cmd.length() - 1);
            } else if (cmd.equals("?K")) {
                answer("K:" + password);
            }
        }
    }

    /** MrZhang 2.0: a session key to read, then four AES packets carrying a signed time stamp. */
    static class MrZhang extends FakeLock {
        static final UUID SERVICE = UUIDS.MR_ZH_UUID;
        /**
         * The phone reads this key from the secret-key characteristic; it encrypts packets in both
         * directions.
         */
        final byte[] sessionKey = "0123456789abcdef".getBytes();
        final String serverKey;
        /**
         * Decrypted writes to the open characteristic, collected until four have arrived. The list
         * is never cleared, so only the first four in this fake's life trigger a reply.
         */
        private final List<String> parts = new ArrayList<>();

        MrZhang(String mac, String name, String serverKey) {
            super(mac, name);
            this.serverKey = serverKey;
            characteristic(UUIDS.MR_ZH_SECRET_KEY_SERVICE_UUID, UUIDS.MR_ZH_SECRET_KEY_CHAR_UUID).setValue(sessionKey);
            characteristic(SERVICE, UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID);
            characteristic(SERVICE, UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID);
        }

        /**
         * Builds a 20-byte packet: byte 1 is 2, bytes 2 to 17 hold the first 16 bytes of the
         * PKCS5-encrypted text, and the rest are zero. Text of up to 15 bytes fits in that one
         * block, like the 11 characters of the close reply.
         */
        void reply(UUID uuid, String text) {
            byte[] body = aes(Cipher.ENCRYPT_MODE, "AES/ECB/PKCS5Padding", sessionKey, text.getBytes(), null);
            byte[] packet = new byte[20];
            packet[1] = 2;
            System.arraycopy(body, 0, packet, 2, 16);
            send(SERVICE, uuid, packet);
        }

        void close() {
            open = false;
            reply(UUIDS.MR_ZH_CLOSE_LOCK_CHAR_UUID, "1,23456789,");
        }

        @Override
        void onWrite(UUID uuid, byte[] value) {
            // Decrypts the 16 bytes after the 2-byte head without padding, then strips zero bytes
            // from the text. A shorter value is zero-filled by copyOfRange before decryption.
            byte[] plain = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", sessionKey, Arrays.copyOfRange(value, 2, 18), null);
            String text = new String(plain).replace("\0", "");
            writes.add(text);
            if (!uuid.equals(UUIDS.MR_ZH_OPEN_LOCK_CHAR_UUID)) {
                return;
            }
            parts.add(text);
            // The first part is the time stamp. Parts two to four, joined, must equal the
            // lower-case hex HMAC-SHA1 of it under the server key, 40 hex digits in all. open is
            // set either way, and the reply ends in 1 or 0.
            if (parts.size() == 4) {
                String ts = parts.get(0);
                try {
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(serverKey.getBytes(), "HmacSHA1"));
                    open = hex(mac.doFinal(ts.getBytes())).equals(parts.get(1) + parts.get(2) + parts.get(3));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                reply(uuid, "0," + ts + "," + (open ? 1 : 0));
            }
        }
    }

    /** NokeLock 3.0: 16-byte AES blocks; a token first, then the open order with password and token. */
    static class Noke extends FakeLock {
        final byte[] key;
        final byte[] password;
        /**
         * Handed to the phone on request and expected back in the open order.
         */
        final byte[] token = {11, 22, 33, 44};

        Noke(String mac, byte[] key, byte[] password) {
            super(mac, "NokeLock");
            this.key = key;
            this.password = password;
            characteristic(UUIDS.NOKE_LOCK_SERVICE_UUID, UUIDS.NOKE_LOCK_CHAR_UUID);
            characteristic(UUIDS.NOKE_LOCK_SERVICE_UUID, UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID);
        }

        /**
         * Zero-fills the given head to one 16-byte block, or cuts it to 16 bytes, and encrypts it
         * with the lock key.
         */
        void reply(byte... head) {
            send(UUIDS.NOKE_LOCK_SERVICE_UUID, UUIDS.NOKE_LOCK_NOTIFY_CHAR_UUID,
                    aes(Cipher.ENCRYPT_MODE, "AES/ECB/NoPadding", key, Arrays.copyOf(head, 16), null));
        }

        void close() {
            open = false;
            reply((byte) 5, (byte) 8, (byte) 1, (byte) 0);
        }

        @Override
        void onWrite(UUID uuid, byte[] value) {
            // Without padding, a written value must be a whole number of 16-byte blocks; otherwise
            // aes fails the test.
            byte[] p = aes(Cipher.DECRYPT_MODE, "AES/ECB/NoPadding", key, value, null);
            writes.add(hex(p));
            // Bytes 0 and 1 select the command. For 6,1 the reply carries the token in bytes 3 to
            // 6.
            if (p[0] == 6 && p[1] == 1) {
                reply((byte) 6, (byte) 2, (byte) 4, token[0], token[1], token[2], token[3], (byte) 1, (byte) 1, (byte) 0, (byte) 5);
            } else if (p[0] == 5 && p[1] == 1) {
                // Bytes 3 to 8 must equal the password, so only a 6-byte password can ever match;
                // bytes 9 to 12 must equal the token. The reply's fourth byte is 0 on success and
                // 1 otherwise.
                open = Arrays.equals(Arrays.copyOfRange(p, 3, 9), password)
                        && Arrays.equals(Arrays.copyOfRange(p, 9, 13), token);
                reply((byte) 5, (byte) 2, (byte) 1, (byte) (open ? 0 : 1));
            }
        }
    }

    /**
     * Standard 4.0 and Safelock 4.1: hex commands on 0f01, answers on 0f02 and lock states on 0f03.
     * Every operation takes a fresh challenge (8004) and a code signed over it with the lock's key.
     */
    public static class Standard extends FakeLock {
        static final UUID SERVICE = UUIDS.STANDARD_SERVICE_UUID;
        final String key;
        final boolean safelock;
        /**
         * Returned for every 8004, so every signature in a test uses this same IV.
         */
        final String challenge = "1122334455667788";
        /**
         * The answer to 8005; set it to null to make the lock answer e122 instead.
         */
        String serialNumber = "0a0b0c0d";
        /**
         * Set by a correctly signed 8003.
         */
        boolean ended;

        public Standard(String mac, String key, boolean safelock) {
            super(mac, "Lock");
            this.key = key;
            this.safelock = safelock;
            characteristic(SERVICE, UUIDS.STANDARD_CHAR_UUID);
            characteristic(SERVICE, UUIDS.STANDARD_INDICATE_UUID);
            characteristic(SERVICE, UUIDS.STANDARD_INDICATE_STATUS_UUID);
        }

        /** 8 bytes: AES-CBC with the challenge as IV over code, order number (10 bytes) and 4 zeros. */
        String sign(String codeAndOrder) {
            // For example, code 8002 followed by a 20-digit order number is 12 bytes, zero-filled
            // to a 16-byte block. The 8-byte challenge, zero-filled to 16, is the IV, and the last
            // 8 cipher bytes come back as 16 hex digits.
            byte[] block = new byte[16];
            byte[] given = bytes(codeAndOrder);
            System.arraycopy(given, 0, block, 0, given.length);
            byte[] cipher = aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", bytes(key), block, Arrays.copyOf(bytes(challenge), 16));
            return hex(Arrays.copyOfRange(cipher, 8, 16));
        }

        void answer(String hex) {
            send(SERVICE, UUIDS.STANDARD_INDICATE_UUID, bytes(hex));
        }

        /**
         * A Standard lock (safelock false) sends d200 when open and d208 when closed; a Safelock
         * sends the opposite.
         */
        public void state(boolean nowOpen) {
            open = nowOpen;
            // 4.1 reads the state bit the other way round
            send(SERVICE, UUIDS.STANDARD_INDICATE_STATUS_UUID, bytes(open != safelock ? "d200" : "d208"));
        }

        @Override
        void onWrite(UUID uuid, byte[] value) {
            String cmd = hex(value);
            writes.add(cmd);
            // The first two bytes, written as four hex digits, name the command.
            String code = cmd.substring(0, 4);
            if (code.equals("8004")) {
                answer("e100" + challenge);
            } else if (code.equals("8005")) {
                answer(serialNumber == null ? "e122" : "e100" + serialNumber);
            } else if (cmd.length() == 4 + 36) {
                String order = cmd.substring(4, 24);
                // A wrong signature is answered with e122 and changes nothing.
                if (!sign(code + order).equals(cmd.substring(24))) {
                    answer("e122");
                    return;
                }
                answer("e100");
                // After e100, 8002 opens the lock and sends the new state, 8003 marks the order
                // ended, and 8006 closes the lock without sending a state.
                if (code.equals("8002")) {
                    state(true);
                } else if (code.equals("8003")) {
                    ended = true;
                } else if (code.equals("8006")) {
                    open = false;
                }
            }
        }
    }

    /** Unlock callbacks as a list of words, e.g. "challenge 1122334455667788 800212", "success". */
    static class Events extends UnlockListener {
        /**
         * Entries follow the order of the library's callbacks, so a test can compare the whole
         * sequence.
         */
        final List<String> list = new ArrayList<>();

        @Override
        public void onUnlockSuccess() {
            list.add("success");
        }

        @Override
        public void onUnlockProcess(int process) {
            list.add("progress " + process);
        }

        @Override
        public void onUnlockFailed(String errorId) {
            list.add("failed " + errorId);
        }

        @Override
        public void onCloseLockPackage(String pag) {
            list.add("package " + pag);
        }

        @Override
        public void onCloselockSuccess() {
            list.add("closed");
        }

        @Override
        public void onCloselockFailed() {
            list.add("close failed");
        }

        @Override
        public void onChallengeSucess(String challengeCode, String response) {
            list.add("challenge " + challengeCode + " " + response);
        }
    }
}
