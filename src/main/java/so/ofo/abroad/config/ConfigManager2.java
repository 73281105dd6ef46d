/*
 * Keeps the app-wide country configuration and the report categories in one lazily created
 * singleton. At construction the country config is loaded from preferences. fetchCountryConfig
 * replaces it from the server, stores it back to preferences, preloads the splash it names and
 * pushes it to observers registered through addObserver. The getters read that config and fall
 * back to fixed defaults when it is null. Report categories are cached in preferences with a
 * creation time, refreshed by refreshReportTypes once older than an hour, and held in memory by
 * getReportTypes, with four built-in entries used when nothing is cached.
 */
package so.ofo.abroad.config;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.ReportBean;
import so.ofo.abroad.bean.ReportConfig;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.ui.base.ApiServiceHolder;
import so.ofo.abroad.ui.splash.SplashModel;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

/**
 * 管理配置信息的类
 */

public class ConfigManager2 implements ApiServiceHolder {
    private final String logTag = "wxfTest";
    private static ConfigManager2 Instance = null;
    private List<ReportBean> reportTypes;
    /**
     * Equals 3,600,000 ms; refreshReportTypes refetches once the stored ReportConfig is older than
     * this.
     */
    private int cacheDurationMs = 60 * 60 * 1000; //缓存60分钟
    private SplashModel splashManager = new SplashModel();

    /**
     * Read once when the singleton is built. After that it is replaced only by a successful
     * fetchCountryConfig or cleared by reset.
     */
    private CountryConfig countryConfig = PrefUtils.getCountryConfig();

    /**
     * Observers registered here receive the new CountryConfig after each successful fetch.
     */
    private ConfigObservable observable = new ConfigObservable();

    /**
     * Synchronized, so concurrent first calls build only one instance. After reset sets Instance
     * to null, the next call builds a fresh manager that rereads the config from preferences.
     */
    public synchronized static ConfigManager2 getInstance() {
        if (Instance == null) {
            Instance = new ConfigManager2();
        }
        return Instance;
    }

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }

    /**
     * 蓝牙开锁的信号强度阈值，未配置时为 0
     */
    public int getBluetoothUnlockRssi() {
        int rssi = 0;
        // Returns 0 when the config or its value is absent. A non-numeric string makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        if (countryConfig != null && !StringUtils.isEmpty(countryConfig.getBtunlockRssi())) {
            rssi = Integer.valueOf(countryConfig.getBtunlockRssi());
        }
        return rssi;
    }

    public int getBluetoothScanTime() {
        int scanTime = 0;
        if (countryConfig != null && !StringUtils.isEmpty(countryConfig.getBtunlockScanTime())) {
            float time = Float.valueOf(countryConfig.getBtunlockScanTime());
            // Multiplies by 1000 and truncates; e.g. "1.5" gives 1500 and "0.0004" gives 0.
            int newTime = (int) (time * 1000);
            scanTime = newTime;
        }
        return scanTime;
    }

    public int getBluetoothScanCount() {
        int scanCount = 0;
        if (countryConfig != null && !StringUtils.isEmpty(countryConfig.getBtunlockScanCount())) {
            scanCount = Integer.valueOf(countryConfig.getBtunlockScanCount());
        }
        return scanCount;
    }


    /**
     * The built-in default address is used only when there is no config at all. A config whose
     * email is null or empty returns that value as it is.
     */
    public String getSupportEmail() {
        String email = "support@mail.example";
        if (countryConfig != null) {
            email = countryConfig.getEmail();
        }
        return email;
    }

    /**
     * Gives an empty string only when the config is missing; otherwise it returns the config's
     * phone, which may be null.
     */
    public String getSupportPhone() {
        String phone = "";
        if (countryConfig != null) {
            phone = countryConfig.getPhone();
        }
        return phone;
    }

    public boolean isReservationSupported() {
        return countryConfig != null && countryConfig.isSupportReservate();
    }

    public boolean isBindCardRequired() {
        if (getCountryConfig() != null) {
            return getCountryConfig().isNeedBindCard();
        }

        return false;
    }

    /**
     * Unlike the neighbouring getters, this reads PrefUtils.getCountryConfig on every call instead
     * of the in-memory field. After reset it can therefore still answer from the stored config.
     */
    public boolean isGseVisible() {
        if (PrefUtils.getCountryConfig() != null) {
            return PrefUtils.getCountryConfig().isShowGse();
        }
        return false;
    }

    public String getGseValue2() {
        if (getCountryConfig() != null) {
            return getCountryConfig().getGseValue();
        }
        return "";
    }

    public boolean isScooterSupported() {
        // isSupportScooter returns an int, and only the value 1 enables it.
        return  countryConfig != null &&  countryConfig.isSupportScooter() == 1;
    }

    public int getEndProcess() {
        return countryConfig != null ? countryConfig.getEndProcess() : 0;
    }

    /**
     * 开锁方式，未配置时为 1
     */
    public int getUnlockMode() {
        return countryConfig != null ? countryConfig.getUnlockMode() : 1;
    }

    public boolean isOnlyUnlockByBle() {
        return countryConfig != null ? countryConfig.isOnlyUnlockBle() : false;
    }

    /**
     * parts 的最后一位是否为 "1"
     */
    public boolean isLastPartEnabled() {
        boolean result = false;
        if (countryConfig != null) {
            String parts = countryConfig.getParts();
            if(!TextUtils.isEmpty(parts)){
                // split("") breaks the string into single characters, so the last element is the
                // final character. E.g. "0101" ends in "1" and gives true, while "10" gives false.
                // Null or empty parts skip this and return false.
                String[] partArray = parts.split("");
                int index = partArray.length - 1;
                if ("1".equals(partArray[index]))
                    result = true;
            }
        }
        return result;
    }

    private ConfigManager2() {
    }

    /**
     * 获取国家配置
     */
    public void fetchCountryConfig(String ccc, double lat, double lng, final ResponseCallback callback) {
        RequestHashMap params = CommonParams.buildCommonParams();
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("ccc", ccc);
        apiService.getCountryConfig(params.appendSign()).enqueue(new Callback<Bean<CountryConfig>>() {
            @Override
            public void onResponse(Call<Bean<CountryConfig>> call, Response<Bean<CountryConfig>> response) {
                // Success requires a body, an HTTP 2xx status and errorCode 200. Otherwise onError
                // gets the HTTP code, so an HTTP 200 carrying another errorCode is reported as
                // 200.
                if (response.body() != null && response.isSuccessful() && response.body().getErrorCode() == 200) {
                    // The field is replaced and persisted before observers run, so an observer
                    // calling the getters already sees the new values. Observers are notified
                    // before the caller's onSuccess.
                    countryConfig = response.body().getValues();
                    cacheCountryConfig(countryConfig);
                    notifyObservers(countryConfig);
                    if (callback != null) {
                        callback.onSuccess(response.body());
                    }

                } else if (callback != null) {
                    callback.onError(null, response.code());
                }
            }

            @Override
            public void onFailure(Call<Bean<CountryConfig>> call, Throwable t) {
                if (callback != null) {
                    // Network or conversion failures reach the callback with the throwable and
                    // code 600.
                    callback.onError(t, 600);
                }
            }
        });
    }

    private void cacheCountryConfig(CountryConfig countryConfig) {
        if (countryConfig != null) {
            // Stores the server timestamp minus the local clock; e.g. ts 1,000,500 with local time
            // 1,000,000 stores 500. A zero or negative ts leaves the stored offset unchanged.
            if (countryConfig.getTs() > 0) {
                PrefUtils.putLong2("PREF_GMT", countryConfig.getTs() - System.currentTimeMillis());
            }
            PrefUtils.setCountryConfig(countryConfig);
            //缓存开屏页
            splashManager.loadSplash(countryConfig.getSplash());
        }
    }

    /**
     * 获取举报类别
     */
    private void fetchReportTypes() {
        RequestHashMap aParams = CommonParams.buildCommonParams();
        apiService.getReportTypes(aParams.appendSign()).enqueue(new Callback<Bean<ReportConfig>>() {
            @Override
            public void onResponse(Call<Bean<ReportConfig>> call, Response<Bean<ReportConfig>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body() != null && response.body().getValues() != null) {
                        // Stamps the config with the local time, which refreshReportTypes compares
                        // against to decide expiry.
                        response.body().getValues().setCreateTime(System.currentTimeMillis());
                        cacheReportConfig(response.body().getValues());
                    }
                }
            }

            @Override
            public void onFailure(Call<Bean<ReportConfig>> call, Throwable t) {

            }
        });
    }

    private void cacheReportConfig(ReportConfig reportConfig) {
        // A null or empty types list is not stored, which leaves any older cache and its
        // createTime in place.
        if (reportConfig != null && reportConfig.getTypes() != null && reportConfig.getTypes().size() > 0) {
            PrefUtils.putObject("REPORT_CONFIG", reportConfig);
        }
    }

    /**
     * 缓存不存在或已过期时从网络获取举报类别
     */
    public void refreshReportTypes() {

        ReportConfig oldConfig = PrefUtils.getObject("REPORT_CONFIG", ReportConfig.class);
        boolean needFetch = false;
        // E.g. a config created 3,700,000 ms ago exceeds 3,600,000 and triggers a fetch; one
        // created 3,500,000 ms ago does not.
        if (oldConfig == null || (System.currentTimeMillis() - oldConfig.getCreateTime()) > cacheDurationMs) {
            needFetch = true;
        }

        if (needFetch) {
            fetchReportTypes();
        }
    }

    /**
     * ConfigObservable marks itself changed before notifying, so every call reaches all observers,
     * each receiving o as the argument.
     */
    public void notifyObservers(Object o) {
        Log.i(logTag, "notifyAll");
        observable.notifyObservers(o);
    }

    public void addObserver(Observer observer) {
        // Null observers are dropped here rather than passed on to Observable, which would throw
        // NullPointerException.
        if (observer != null) {
            Log.i(logTag, "payObserver add observer");
            observable.addObserver(observer);
        }
    }

    public void removeObserver(Observer observer) {
        if (observer != null) {
            Log.i(logTag, "payObserver deletePaymentById observer");
            observable.deleteObserver(observer);
        }
    }

    public List<ReportBean> getReportTypes() {
        // Loaded into memory once. Later fetches update only preferences and are not seen here
        // until reset clears this field.
        if (reportTypes == null) {
            ReportConfig oldConfig = PrefUtils.getObject("REPORT_CONFIG", ReportConfig.class);

            if (oldConfig != null && oldConfig.getTypes() != null) {
                reportTypes = oldConfig.getTypes();
            } else {
                reportTypes = createDefaultReportTypes();
            }
        }
        return reportTypes;
    }

    /**
     * Fallback used when nothing is cached: four entries with type ids 2, 1, 4 and 5, of which
     * only the last carries a URL.
     */
    private List<ReportBean> createDefaultReportTypes() {
        List<ReportBean> reportBeans = new ArrayList<>();
        ReportBean report = new ReportBean();
        report.setName(StringUtils.getString3(R.string.report_broken_bike));
        report.setSrcId(R.mipmap.report);
        report.setTypeId(2);
        reportBeans.add(report);

        report = new ReportBean();
        report.setName(StringUtils.getString3(R.string.report_unauthorized_lock));
        report.setSrcId(R.mipmap.report_lock_icon);
        report.setTypeId(1);
        reportBeans.add(report);

        report = new ReportBean();
        report.setName(StringUtils.getString3(R.string.report_illegal_parking));
        report.setSrcId(R.mipmap.report_parking_icon);
        report.setTypeId(4);
        reportBeans.add(report);

        report = new ReportBean();
        report.setName(StringUtils.getString3(R.string.report_others));
        report.setSrcId(R.mipmap.report_others_icon);
        report.setUrl(StringUtils.getString3(R.string.report_other_url));
        report.setTypeId(5);
        reportBeans.add(report);
        return reportBeans;
    }


    public void reset() {
        countryConfig = null;
        if (reportTypes != null) {
            // clear() also empties the list that earlier callers of getReportTypes received.
            // Observers on the old ConfigObservable are not carried to the instance that the next
            // getInstance builds.
            reportTypes.clear();
            reportTypes = null;
        }
        Instance = null;
    }
}
