/*
 * Declares the payment selection screen: a view that lists methods, shows errors and loading, and
 * can close itself, plus the two user actions the presenter handles, pay and authorise a chosen
 * method.
 */
package so.ofo.abroad.ui.payment.addpayselect;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.PayMethod;

public interface PaymentSelectContract {
    interface PaymentSelectCallback {
        void onPayClicked();

        // 调起授权
        void onAuthRequested(String orgId);
    }

    interface PaymentSelectView {
        void showMessage(String tips);

        // 展示支付方式列表
        void showPaymentMethods(List<PayMethod> payMethods);

        void setPresenter(PaymentSelectCallback callback);

        void showError(String errMsg);

        void showLoading();

        void hideLoading();

        void navigateToSuccess();

        Activity getActivity();

        void finishView();
    }
}
