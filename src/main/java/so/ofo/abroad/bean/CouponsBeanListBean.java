/*
 * Holds a coupon list and a category-to-title map, and groups the coupons into lists keyed by
 * title. The first call to getCouponHashMap sorts the coupon list in place and then files each
 * coupon under the title its category maps to. Later calls return that cached map, so changes made
 * to coupons or titles after the first call do not show up in it.
 */
package so.ofo.abroad.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CouponsBeanListBean extends BaseBean {

    public static final int VAL_AVAILABLE = 1;//优惠券可用
    private List<CouponsBean> coupons;
    private LinkedHashMap<String, String> titles = new LinkedHashMap<>();
    private String[] mTitlesArray;
    private HashMap<String, ArrayList<CouponsBean>> mCouponHashMap;
    private String couponsNum;
    public LinkedHashMap<String, String> getTitles() {
        return titles;
    }

    public String[] getTitlesArray() {
        // Builds a fresh array on each call. Values come in the map's insertion order because
        // titles is a LinkedHashMap.
        mTitlesArray = new String[titles.size()];
        titles.values().toArray(mTitlesArray);
        return mTitlesArray;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponsBean> couponses) {
        this.coupons = couponses;
    }

    public HashMap<String, ArrayList<CouponsBean>> getCouponHashMap() {
        groupByType();
        return mCouponHashMap;
    }

    private void groupByType() {
        if (mCouponHashMap == null) {
            mCouponHashMap = new HashMap<>();

            // 优惠券排序，available=1的排在最上面
            if (coupons != null) {
                // Sorts the shared coupons list in place, so getCoupons returns the new order too.
                // Higher available values come first, so values 0,1,2 end up as 2,1,0.
                // Collections.sort is stable, so coupons with equal values keep their relative
                // order.
                Collections.sort(coupons, new Comparator<CouponsBean>() {
                    @Override
                    public int compare(CouponsBean lhs, CouponsBean rhs) {
                        if (lhs.getAvailable() > rhs.getAvailable()) {
                            return -1;
                        }

                        if (lhs.getAvailable() < rhs.getAvailable()) {
                            return 1;
                        }

                        return 0;
                    }
                });
            }

            if (coupons != null) {
                for (CouponsBean coupon : coupons) {
                    // A category that has no entry in titles gives a null title, and those coupons
                    // are collected under the null key of the map.
                    String title = titles.get(coupon.getCategory());
                    ArrayList<CouponsBean> couponses = mCouponHashMap.get(title);
                    if (couponses == null) {
                        couponses = new ArrayList<>();
                        mCouponHashMap.put(title, couponses);
                    }

                    couponses.add(coupon);
                }
            }
        }
    }

    public String getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(String couponsNum) {
        this.couponsNum = couponsNum;
    }

}
