/*
 * Connects a CouponView to CouponModel. loadPage shows loading, fetches the page and hides loading
 * on either outcome. It then either shows the returned list or routes a non-200 error code to
 * ApiErrorHandler.
 */
package so.ofo.abroad.ui.wallet.coupons;

import so.ofo.abroad.ui.wallet.coupons.CouponContract.CouponPresenter;
import so.ofo.abroad.ui.wallet.coupons.CouponContract.CouponView;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CouponsBeanListBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class CouponPresenterImpl implements CouponPresenter {

    private CouponView view;
    private CouponModel model = new CouponModel();

    /**
     * Registers itself with the view during construction, so the view has its presenter before any
     * page loads.
     */
    public CouponPresenterImpl(CouponView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadPage(int page) {
        view.showLoading();
        model.fetchCoupons(page, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean couponBean = (Bean) bean;
                if (couponBean.getErrorCode() == 200) {
                    CouponsBeanListBean couponsBeanListBean = (CouponsBeanListBean) couponBean.getValues();
                    view.showCoupons(couponsBeanListBean);
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), couponBean.getErrorCode(), couponBean.getMsg());
                }
            }

            // Transport and HTTP failures only hide the loading state; no error is shown.
            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
            }
        });
    }
}
