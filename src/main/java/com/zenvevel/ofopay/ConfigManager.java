/*
 * Holds process-wide cashier settings read from raw property resources: the base cashier URL, the
 * base web URL and the RSA public key. init stores the context and debug flag, then initConfig
 * loads the key file and either the test host file or the production host file, picking the
 * production cashier host by environment type. An optional test cashier set beforehand replaces
 * the test host, web URL and key in debug. Read failures are only logged, leaving the affected
 * values unset.
 */
package com.zenvevel.ofopay;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvevel.ofopay.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configurable instance.
 */
public class ConfigManager {
    /**
     * Property keys looked up in the raw resource files.
     */
    private static final String RSA_PUBLIC_KEY = "RSA_PUBLIC_KEY";
    private static final String WEB_HOST_URL = "WEB_HOST_URL";
    private static final String CASHIER_HOST_FOR_TEST = "CASHIER_HOST_FOR_TEST";
    private static final String CASHIER_HOST_FOR_INTERNATIONAL = "CASHIER_HOST_FOR_INTERNATIONAL";
    private static final String CASHIER_HOST_FOR_INTERNAL = "CASHIER_HOST_FOR_INTERNAL";

    /**
     * Environment types, also the keys of mCashierHostArray; any other value leaves the production
     * base URL null.
     */
    public static final int INTERNATIONAL_ENV_TYPE = 1;
    public static final int INTERNAL_ENV_TYPE = 2;

    private static final ConfigManager Manager = new ConfigManager();

    private Properties mHostProperties;
    private Properties mApiProperties;

    private boolean mIsDebug;
    private Context mContext;
    private String mRsaPublicKey;
    private String mBaseUrl;
    private String mBaseWebUrl;
    private SparseArray<String> mCashierHostArray;
    private String mTestCashierUrl;
    private String mTestCashierKey;

    private ConfigManager() {}

    public static ConfigManager getInstance() {
        return Manager;
    }

    /**
     * The context must be stored before initConfig runs, because every loader opens raw resources
     * through it.
     */
    public void init(Context mContext, boolean isDebug, int envType) {
        this.mContext = mContext;
        this.mIsDebug = isDebug;
        initConfig(isDebug, envType);
    }

    /**
     * A cashier that the app's test settings name (its address, and the key that checks its answers): in debug it
     * takes the place of the test host config. Empty: none.
     */
    public void setTestCashier(String url, String rsaPublicKey) {
        // These are read only while initConfig runs, so they must be set before init to take
        // effect.
        mTestCashierUrl = url;
        mTestCashierKey = rsaPublicKey;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public void initConfig(boolean isDebug, int envType) {
        initDecipherKey(isDebug);
        if (isDebug) {
            initHostForTestEnv();
        } else {
            initCashierHostForProdEnv(envType);
        }
    }

    private void initDecipherKey(boolean isDebug) {
        mApiProperties = new Properties();
        try {
            Resources res = mContext.getResources();
            try (InputStream rawResource = res.openRawResource(isDebug ? R.raw.decipher_key_test : R.raw.decipher_key)) {
                mApiProperties.load(rawResource);
            }
            // In debug with a test cashier URL, the key from setTestCashier replaces the file's
            // RSA_PUBLIC_KEY; a missing property yields null.
            mRsaPublicKey = isDebug && !TextUtils.isEmpty(mTestCashierUrl) ? mTestCashierKey : mApiProperties.getProperty(RSA_PUBLIC_KEY);
        } catch (IOException e) {
            LogUtils.logE("read decipher config error");
        }
    }

    private void initCashierHostForProdEnv(int envType) {
        mHostProperties = new Properties();
        mCashierHostArray = new SparseArray<>();
        try (InputStream hostStream = mContext.getResources().openRawResource(R.raw.api_host)) {
            mHostProperties.load(hostStream);
            mCashierHostArray.put(INTERNATIONAL_ENV_TYPE,
                mHostProperties.getProperty(CASHIER_HOST_FOR_INTERNATIONAL));
            mCashierHostArray.put(INTERNAL_ENV_TYPE, mHostProperties.getProperty(CASHIER_HOST_FOR_INTERNAL));
            // For example envType 2 picks CASHIER_HOST_FOR_INTERNAL; an unknown type gives null.
            mBaseUrl = mCashierHostArray.get(envType);
            mBaseWebUrl = mHostProperties.getProperty(WEB_HOST_URL);
        } catch (IOException e) {
            LogUtils.logE("read prod host config error");
        }
    }

    private void initHostForTestEnv() {
        mHostProperties = new Properties();
        try (InputStream hostStream = mContext.getResources().openRawResource(R.raw.api_host_test)) {
            mHostProperties.load(hostStream);
            mBaseUrl = mHostProperties.getProperty(CASHIER_HOST_FOR_TEST);
            mBaseWebUrl = mHostProperties.getProperty(WEB_HOST_URL);
            if (!TextUtils.isEmpty(mTestCashierUrl)) {
                mBaseUrl = mTestCashierUrl;
                // The web URL is built by plain concatenation, so a test URL such as base/ ending
                // in a slash gives base/web/auth.
                mBaseWebUrl = mTestCashierUrl + "web/auth";
            }
        } catch (IOException e1) {
            LogUtils.logE("read test host config error");
        }
    }

    public String getBaseCashierUrl() {
        return mBaseUrl;
    }

    public String getBaseWebUrl() {
        return mBaseWebUrl;
    }

    public String getRsaPublicKey() {
        return mRsaPublicKey;
    }
}
