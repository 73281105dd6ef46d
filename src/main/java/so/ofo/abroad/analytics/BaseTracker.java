/*
 * Builds the parameter map that the concrete trackers attach to every event. buildParams layers
 * three sources, each overriding the one before: values remembered per page for the keys in
 * persistentKeys, then the caller's data, then location, ccc and hashed phone, which are read
 * fresh on each call. The page cache and the common map are instance state, so each tracker
 * subclass keeps its own remembered values.
 */
package so.ofo.abroad.analytics;

import android.location.Location;
import android.text.TextUtils;

import java.util.HashMap;

import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.Md5Utils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

/**
 * 数据分析基类
 */
public abstract class BaseTracker {

    private HashMap<String, String> commonParams = new HashMap<>();
    /**
     * Maps a page name to its remembered persistent values; mergePageParams fills it and nothing
     * here clears it.
     */
    private HashMap<String, HashMap<String, String>> pageParamCache = new HashMap<>();
    // 需要按页面保留的参数key
    private final String[] persistentKeys = {"from"};

    /**
     * 数据组装
     * @param pageName 页面名称
     * @param data 用户自定义数据
     * @return HashMap参数
     */
    protected HashMap<String, String> buildParams(String pageName, HashMap<String, String> data) {
        // The copy is needed because mergePageParams may return the cached map itself; putting
        // data straight into it would make every key permanent for that page.
        HashMap<String, String> outPutData = new HashMap<>(mergePageParams(pageName, data));
        if (data != null && data.size() > 0) {
            outPutData.putAll(data);
        }
        // 添加全局参数
        outPutData.putAll(collectCommonParams());
        return outPutData;
    }

    /**
     * 数据打点统计phone、ccc、经纬度
     *
     * @return common参数数据
     */
    private HashMap<String, String> collectCommonParams() {
        // The same map is reused on every call, so keys from the previous event must be dropped
        // first, e.g. lat when the location is now null.
        commonParams.clear();
        // 经纬度
        Location location = LocationHelper.getInstance().getOrLoadLocation();
        if (location != null) {
            commonParams.put("lat", String.valueOf(location.getLatitude()));
            commonParams.put("lng", String.valueOf(location.getLongitude()));
        }

        // ccc
        UserInfo userInfo = PrefUtils.getUserInfo();
        if (null != userInfo
                && !StringUtils.isEmpty(String.valueOf(userInfo.getCcc()))) {
            commonParams.put("ccc", String.valueOf(userInfo.getCcc()));
        }

        // phone (read each time: the user may have changed)
        String phone = getUserPhone();
        if (!StringUtils.isEmpty(phone)) {
            commonParams.put("phone", phone);
        }
        return commonParams;
    }

    /**
     * 某些参数需要保持，方便后面统计
     *
     * @param pageName 页面名称
     * @param params 参数
     * @return hashMap
     */
    private HashMap<String, String> mergePageParams(String pageName, HashMap<String, String> params) {
        // Example: a call for page Home with from=push stores from=push, and a later Home call
        // with no data still yields from=push until a new from replaces it.
        HashMap<String, String> outPutData = pageParamCache.get(pageName);
        if (outPutData == null || TextUtils.isEmpty(pageName)) {
            outPutData = new HashMap<>();
        }
        if (params != null && params.size() > 0) {
            for (String key: persistentKeys) {
                if (params.containsKey(key)) {
                    outPutData.put(key, params.get(key));
                    pageParamCache.put(pageName, outPutData);
                }
            }
        }
        return outPutData;
    }

    /**
     * 读取手机号，先取本地保存的值，没有则取用户信息中的值
     *
     * @return phone
     */
    private String getUserPhone() {
        String phone = PrefUtils.getString("User_Tel", "");
        if (TextUtils.isEmpty(phone)) {
            UserInfo userInfo = PrefUtils.getUserInfo();
            if (null == userInfo || TextUtils.isEmpty(userInfo.getTel())) {
                return "";
            }
            phone = userInfo.getTel();
        }
        // Returns the MD5 of the phone, never the raw number; an empty result means no phone key
        // is added.
        return Md5Utils.md5(phone);
    }
}
