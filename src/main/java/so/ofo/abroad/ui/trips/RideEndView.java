/*
 * Callbacks the ride-end screen implements for loading, the rating result, the post-ride notice,
 * coupons and ride-share data.
 */
package so.ofo.abroad.ui.trips;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.UseBikeNotice;

public interface RideEndView {

    void showRateResult(BaseBean bean);

    void showUseBikeNotice(UseBikeNotice notice);

    void showLoading();

    void showCoupons(CouponsBean coupons);

    void hideLoading();

    void showRideShare(RideShareBean data);
}
