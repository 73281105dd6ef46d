/*
 * Declares the callbacks `UseBikePresenter` uses to report back to its screen: loading state, tips
 * and warnings for specific server responses, a bike reserved by another user, and the one-time
 * use-bike notice.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.UseBikeNotice;

public interface UseBikeListener {
    /**
     * `checked` is the flag the presenter stored in `preDoThings`, passed through unchanged on
     * every show and hide call.
     */
    void showLoading(boolean checked);

    void hideLoading(boolean checked);

    void showArrearsTip(String message);

    void showWarning(String message);

    void showReservedTip(String message);

    void showDepositTip(String message);

    void showOverdueTip(String message);

    void onBikeReservedByOther(String message, ReserveBikeBean bean);

    void onUseBikeNotice(UseBikeNotice notice);
}
