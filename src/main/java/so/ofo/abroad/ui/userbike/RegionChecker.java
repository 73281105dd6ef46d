/*
 * Checks whether the region is the UK and whether the current hour is at night; isUkAtNight
 * requires both.
 */
package so.ofo.abroad.ui.userbike;

import android.text.TextUtils;

import java.util.Date;

import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class RegionChecker {
    public RegionChecker() {
    }

    public static boolean isUkRegion() {
        // The geocoded country code takes precedence, and the stored country is used only when
        // that code is empty; either UK or GB matches.
        String countryCode = PrefUtils.getString2("GEOCODE_CURR_COUNTRY_CODE", "");
        if(TextUtils.isEmpty(countryCode)) {
            countryCode = PrefUtils.getCountry().getCountryCode();
        }

        return StringUtils.equals("UK", countryCode) || StringUtils.equals("GB", countryCode);
    }

    public static boolean isUkAtNight() {
        boolean isUk = isUkRegion();
        boolean isNight = isNightHours();
        return isUk && isNight;
    }

    private static boolean isNightHours() {
        Date date;
        // A nonzero PREF_GMT value is added to the current time in milliseconds before the hour is
        // read.
        if(PrefUtils.getLong2("PREF_GMT", 0L) == 0L) {
            date = new Date(System.currentTimeMillis());
        } else {
            date = new Date(System.currentTimeMillis() + PrefUtils.getLong2("PREF_GMT", 0L));
        }

        // Night runs from 20:00 through 04:59: at 19:59 getHours gives 19 and fails both tests,
        // while at 20:00 it gives 20.
        return date.getHours() > 19 || date.getHours() < 5;
    }
}
