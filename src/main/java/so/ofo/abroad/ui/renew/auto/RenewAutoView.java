/*
 * Screen contract for automatic renewal: loading state, cancel-renew details, extra days, the
 * cancellation success signal, and the Activity used to show errors.
 */
package so.ofo.abroad.ui.renew.auto;

import android.app.Activity;

import so.ofo.abroad.bean.CancelRenewBean;
import so.ofo.abroad.bean.ExtraDayBean;

public interface RenewAutoView {
    void showCancelRenew(CancelRenewBean bean);

    void showExtraDays(ExtraDayBean bean);

    void showLoading();

    void hideLoading();

    void onGmpCancelSuccess();

    Activity getActivity();
}
