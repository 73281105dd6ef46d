/*
 * Defines the two sides of the coupon screen: a view that shows loading and a page of coupons and
 * supplies its Activity, and a presenter that loads a page by number.
 */
package so.ofo.abroad.ui.wallet.coupons;

import android.app.Activity;

import so.ofo.abroad.bean.CouponsBeanListBean;

public interface CouponContract {
    interface CouponView {
        void setPresenter(CouponPresenter presenter);

        void showLoading();

        void hideLoading();

        Activity getActivity();

        void showCoupons(CouponsBeanListBean couponsBeanListBean);
    }

    interface CouponPresenter {
        void loadPage(int page);
    }
}
