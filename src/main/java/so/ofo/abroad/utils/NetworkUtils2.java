/*
 * Reports network connectivity and the device's current IPv4 address. isNetworkConnected goes
 * through getConnectivityManager, which caches the first ConnectivityManager it obtains in a
 * static field and reuses it on later calls with any context. getLocalIpAddress fetches its own
 * ConnectivityManager. It then reads the address from network interfaces on mobile data, or from
 * WifiManager on Wi-Fi, where formatIpv4 turns the int into dotted form.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils2 {
    private static final String TAG = "NetworkUtils";
    private static ConnectivityManager connectivityManager = null;
    private static final int[] groupSizes = {1, 2, 4, 7};

    /**
     * 检查网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or a missing manager logs an error and reports not connected.
        ConnectivityManager connManager = getConnectivityManager(context);
        boolean isConnected = false;
        if (connManager == null) {
            Log.e(TAG, "connManager is null!");
        } else {
            try {
                NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                // No active network means not connected. Exceptions are logged and also yield
                // false.
                if (networkInfo != null)
                    isConnected = networkInfo.isConnected();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return isConnected;
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            Log.e(TAG, "activity is null!");
            return null;
        } else {
            // Once set, the cached manager is returned even when a different context is passed.
            if (connectivityManager == null)
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager;
        }
    }

    /**
     * 获取当前网络（移动网络或wifi）下的有效IP
     */
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returned when no network is connected, on other network types, or when no non-loopback
        // IPv4 address turns up on mobile.
        String ipaddress = "127.0.0.1";
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
                try {
                    // Scans every interface in enumeration order and returns the first
                    // non-loopback IPv4 address found.
                    Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    }
                } catch(SocketException e) {
                    Logger.logError(e.getMessage());
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                ipaddress = formatIpv4(ipAddress);
            }
        }
        return ipaddress;
    }

    public static String formatIpv4(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }
}
