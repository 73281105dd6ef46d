/*
 * Stand-in for the platform's geocoding service (a Robolectric shadow of Geocoder.getFromLocation, applied to every run
 * through robolectric.properties): the country of a position, the nearest of those the backend stand-in serves.
 */
package stubs.geocoding;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class Geocoding {
    @Implementation
    protected List<Address> getFromLocation(double lat, double lng, int max) {
        Object[][] countries = {{"SG", 1.35, 103.82}, {"GB", 51.51, -0.13}, {"US", 38.9, -77.04}, {"FR", 48.86, 2.35},
                {"IN", 28.61, 77.21}, {"TH", 13.75, 100.5}};
        Object[] nearest = countries[0];
        for (Object[] country : countries) {
            if (Math.hypot((double) country[1] - lat, (double) country[2] - lng) < Math.hypot((double) nearest[1] - lat, (double) nearest[2] - lng)) {
                nearest = country;
            }
        }
        Address address = new Address(Locale.getDefault());
        address.setCountryCode((String) nearest[0]);
        return Collections.singletonList(address);
    }
}
