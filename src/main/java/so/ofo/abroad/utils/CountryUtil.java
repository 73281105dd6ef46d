/*
 * Resolves the user's country from the bundled countryList.json asset, the SIM country or a fixed
 * United States fallback. Every bean handed out passes through initCountry, which derives a
 * numeric id from the calling code and a head letter from the name. getCurrentCountry prefers the
 * country saved in preferences. When its calling code is empty, it looks one up and saves it, so
 * the lookup runs only until a country has been stored.
 */
package so.ofo.abroad.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.config.ConfigManager2;

public class CountryUtil {

  /**
   * Fallback used when the SIM country is unknown or absent from the asset; after initCountry its
   * id is 1 and its head letter "U".
   */
  public static CountryBean getDefaultCountry() {
    CountryBean countryBean = new CountryBean();
    countryBean.setCountryCallingCode("1");
    countryBean.setCountryCode("US");
    countryBean.setCountryName("United States");
    countryBean.setCurrencyCode("USD");
    countryBean.setCurrencySymbol("$");
    initCountry(countryBean);
    return countryBean;
  }

  public static List<CountryBean> loadCountryList() {
    List<CountryBean> countryList = new ArrayList<>();
    // If reading or parsing throws, the empty list is returned. If a later initCountry call
    // throws, the parsed list is returned with the remaining entries left without an id and head
    // letter.
    try {
      String countryJson =
          StringUtils.readStream(AbroadApplication.getInstance().getResources().getAssets()
              .open("countryList.json"));
      Gson gson = new Gson();
      Type type = new TypeToken<List<CountryBean>>() {
      }.getType();
      countryList = gson.fromJson(countryJson, type);
      for (CountryBean bean : countryList) {
        initCountry(bean);
      }
    } catch (IOException e) {
      Logger.logError(e.getMessage());
    } catch (Exception e) {
      Logger.logError(e.getMessage());
    }
    return countryList;
  }

  /**
   * Calling code "44" gives id 44. A non-numeric code throws NumberFormatException and an empty
   * name throws on substring, so both fields must be filled.
   */
  public static CountryBean initCountry(CountryBean bean) {
    bean.setId(Integer.parseInt(bean.getCountryCallingCode()));
    bean.setHeadLetter(bean.getCountryName().substring(0, 1));
    return bean;
  }

  public static CountryBean findCountryByCode(String countryCode) {
    CountryBean country = null;
    try {
      // The asset is read and parsed on every call. The match is an exact, case-sensitive compare,
      // the first match wins, and no match or any exception gives null.
      if (!TextUtils.isEmpty(countryCode)) {
        String countryJson =
            StringUtils.readStream(AbroadApplication.getInstance().getResources().getAssets()
                .open("countryList.json"));
        Gson gson = new Gson();
        Type type = new TypeToken<List<CountryBean>>() {
        }.getType();
        List<CountryBean> countryList = gson.fromJson(countryJson, type);
        for (CountryBean bean : countryList) {
          if (bean.getCountryCode().equals(countryCode)) {
            country = bean;
            break;
          }
        }
        if (country != null) {
          country = initCountry(country);
        }
      }
    } catch (Exception e) {
      Logger.logError(e.getMessage());
    }
    return country;
  }

  public static CountryBean getCurrentCountry() {
    CountryBean country = PrefUtils.getCountry();
    // An empty stored calling code means no country has been chosen yet.
    if (TextUtils.isEmpty(country.getCountryCallingCode())) {
      String simCountryCode = SystemUtils.getSimCountryCode(AbroadApplication.getInstance());
      country = findCountryByCode(simCountryCode);
      if (country == null) {
        country = getDefaultCountry();
      }
      // Saving here makes later calls return the stored country without touching the SIM or the
      // asset.
      PrefUtils.setCountry(country);
    }
    return country;
  }

  public static boolean isDomesticMode() {
    ConfigManager2 manager2 = ConfigManager2.getInstance();
    // Only an end process value of exactly 1 counts as domestic mode.
    return 1 == manager2.getEndProcess();
  }
}
