/*
 * Drives the country picker. loadCountries loads all countries, sorts them by name and shows them,
 * then shows the saved selected country. It also starts a location lookup whose reverse-geocoded
 * country code is mapped to a country for the view. searchCountries filters by name prefix,
 * narrows the previous result when the new query extends the last one, and falls back to the full
 * list for a blank query. The countries, searchResults and lastQuery fields carry state between
 * searches.
 */
package so.ofo.abroad.ui.countrylist;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.StringCallback;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;

/**
 * 国家列表页面的实现类
 */
public class CountryListPresenterImpl implements CountryListContract.CountryPresenter {

    private String TAG = "CountryListPresenter";
    private CountryListContract.CountryListView view;
    private CountryNameComparator comparator;
    private List<CountryBean> countries = new ArrayList<>();
    private String lastQuery;

    private List<CountryBean> searchResults = new ArrayList<>();

    /**
     * 构造函数
     * @param view 展示页面view
     */
    public CountryListPresenterImpl(CountryListContract.CountryListView view) {
        this.view = view;
        comparator = new CountryNameComparator();
        // Registers itself with the view during construction, so the view receives the presenter
        // as soon as it is built.
        view.setPresenter(this);
    }

    @Override
    public void loadCountries() {
        // load all countries
        countries = getAllCountries();
        // String.compareTo orders names by character code and is case-sensitive, so "Zambia" sorts
        // before "angola".
        Collections.sort(countries, comparator);
        view.showCountries(countries);

        //show selected country
        showCurrentCountry();

        //show located country
        requestLocation();
    }

    @Override
    public void searchCountries(String query) {
        // A null or whitespace-only query restores the full list and returns before lastQuery or
        // searchResults change.
        if (query == null || query.trim().length() <= 0) {
            view.showCountries(countries);
            return;
        }
        searchResults = filterCountries(query);
        view.showSearchResults(searchResults);
    }

    /**
     * 通过搜索字符串过滤国家列表
     * @param query 搜索字符串
     * @return 过滤后的国家列表
     */
    private synchronized List<CountryBean> filterCountries(String query) {
        List<CountryBean> result = new ArrayList<>();

        if (!TextUtils.isEmpty(query)) {
            query = query.trim();

            List<CountryBean> beSearchedList = countries;

            // only use the old result countries list.
            if (!TextUtils.isEmpty(lastQuery) && query.startsWith(lastQuery)) {
                beSearchedList = searchResults;
                Logger.logInfo(TAG, "beSearchedList is last result countryList");
            }

            if (beSearchedList != null && beSearchedList.size() > 0) {
                String key =query.toLowerCase();
                String cnName;

                // keep the countries whose name starts with the search string
                for (CountryBean country : beSearchedList) {
                    // The test is a case-insensitive prefix match on the whole name, not a
                    // substring search.
                    cnName = country.getCountryName().toLowerCase();
                    if (cnName.startsWith(key)) {
                        result.add(country);
                    }
                }
            }
        } else {
            result = countries;
        }
        // Stores the trimmed query so the next call can decide whether to narrow.
        lastQuery = query;

        return result;
    }

    /**
     * 获取所有国家的列表
     * @return 所有国家列表
     */
    private List<CountryBean> getAllCountries() {
        return CountryUtil.loadCountryList();
    }

    /**
     * 自定义比较方法
     */
    private class CountryNameComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            CountryBean lCountry = (CountryBean) lhs;
            CountryBean rCountry = (CountryBean) rhs;
            return compareCountryNames(lCountry, rCountry);
        }

        /**
         * 比较
         */
        public int compareCountryNames(CountryBean country1, CountryBean country2) {
            return country1.getCountryName().compareTo(country2.getCountryName());
        }
    }

    /**
     * 展示当前选择的国家（已选国家）
     */
    private void showCurrentCountry() {
        CountryBean country = PrefUtils.getCountry();
        if (country != null) {
            view.showCurrentCountry(country);
        }
    }

    /**
     * 获取定位
     */
    private void requestLocation() {
        // On a location fix, a ReverseGeocodeTask thread is started. Its onValue ignores the
        // address string and reads the country code the task saved to preferences.
        LocationHelper.getInstance().start(view.getActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                new ReverseGeocodeTask(AbroadApplication.getInstance(), location.getLatitude(),
                        location.getLongitude(), new StringCallback() {
                    @Override
                    public void onValue(String value) {
                        final String currCountryCode = PrefUtils.getString2(
                                "GEOCODE_CURR_COUNTRY_CODE", "");

                        // An empty stored code, or one that CountryUtil cannot match, leaves the
                        // located row unchanged.
                        if (!TextUtils.isEmpty(currCountryCode)) {
                            Logger.logInfo(TAG, "location CountryCode:" + currCountryCode);
                            CountryBean country = CountryUtil.findCountryByCode(currCountryCode);
                            if (country != null) {
                                view.showLocationCountry(country);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onReady() {
                // This path only logs and does not update the view.
                Logger.logInfo(TAG, "location Country failed");
            }
        });
    }

}
