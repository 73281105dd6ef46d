/*
 * Worker thread that reverse-geocodes one coordinate with the platform Geocoder. It stores the
 * first result's country code in preferences under GEOCODE_CURR_COUNTRY_CODE, then posts a joined
 * address string through a Handler to the StringCallback. The presenter reads that code inside the
 * callback, so the store comes before the message is sent.
 */
package so.ofo.abroad.ui.countrylist;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import so.ofo.abroad.callback.StringCallback;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;

/**
 * 逆地址解码
 */
public class ReverseGeocodeTask extends Thread {
    private double latitude;
    private double longitude;
    private Context context;
    private StringCallback callback;

    /**
     * Created with the task object, so it binds to the constructing thread's Looper and onValue
     * runs there, not on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                callback.onValue(msg.obj.toString());
            }
        }
    };


    public ReverseGeocodeTask(Context mContext, double latitude, double longitude, StringCallback callback) {
        this.callback = callback;
        this.context = mContext;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        try {
            Geocoder mGeocoder = new Geocoder(context, Locale.getDefault());
            Logger.logError("Geocoder", latitude + "....." + longitude);
            List<Address> mAddress = mGeocoder.getFromLocation(latitude, longitude, 1);
            // With no address found, no message is sent and the callback never runs.
            if (mAddress.size() > 0) {
                Address address = mAddress.get(0);
                PrefUtils.putString2("GEOCODE_CURR_COUNTRY_CODE", address.getCountryCode());
                // Non-empty parts are joined with no separator; for example, only admin area and
                // feature name yield those two strings run together.
                String addressString = "";
                addressString += TextUtils.isEmpty(address.getAdminArea()) ? "" : address.getAdminArea();
                addressString += TextUtils.isEmpty(address.getSubLocality()) ? "" : address.getSubLocality();
                addressString += TextUtils.isEmpty(address.getFeatureName()) ? "" : address.getFeatureName();
                Message msg = Message.obtain();
                msg.obj = addressString;
                handler.sendMessage(msg);
                Logger.logError("Geocoder", address.getCountryCode());
            }
        } catch (Exception e) {
            Logger.logError("Geocoder", e.getMessage());
        }
    }
}
