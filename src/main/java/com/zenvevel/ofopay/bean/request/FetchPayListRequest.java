/*
 * Parameters for looking up payment channels. The class adds country and location onto the base
 * signing map and skips any value left unset. Coordinates are tagged with a datum, which is WGS84
 * unless withGaoDeMapType switches it to GCJ02.
 */
package com.zenvevel.ofopay.bean.request;

import android.text.TextUtils;

import java.util.TreeMap;

/**
 * 查询支付通道的参数类
 *
 */
public class FetchPayListRequest extends BaseRequest {

    private static final String GAO_DE_MAP_TYPE = "GCJ02";
    private static final String GOOGLE_MAP_TYPE = "WGS84";

    public String countryCode;
    public float longitude;   //经度
    public float latitude;    //纬度
    /**
     * Starts as WGS84. The field is public, so direct assignment can also change it.
     */
    public String map = GOOGLE_MAP_TYPE;


    public void withGoogleMapType() {
        map = GOOGLE_MAP_TYPE;
    }

    public void withGaoDeMapType() {
        map = GAO_DE_MAP_TYPE;
    }

    @Override
    public TreeMap<String, String> getTreeMapForSign() {
        TreeMap<String, String> params = super.getTreeMapForSign();
        //添加countryCode, longitude, latitude
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("countryCode", countryCode);
        }
        //0 表示未设置；负值为西经/南纬，同样有效
        if (longitude != 0) {
            // Because 0 means unset, a point exactly on the prime meridian or equator is omitted.
            // A value such as 116.4f is sent as "116.4".
            params.put("longitude", String.valueOf(longitude));
        }
        if (latitude != 0) {
            params.put("latitude", String.valueOf(latitude));
        }

        // map has a default value, so this key is left out only when a caller assigns null or an
        // empty string.
        if (!TextUtils.isEmpty(map)) {
            params.put("map", map);
        }

        return params;
    }
}
