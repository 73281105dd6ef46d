/*
 * Declares the callbacks a screen implements to show each stage of a rebalance-fee flow: start,
 * fee, result, errors, tips, warnings, cancel and dialog hiding. `getActivity` supplies the host
 * activity.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import android.app.Activity;

import so.ofo.abroad.bean.RebalanceFeeBean;

public interface RebalanceView {
    void onRebalanceStart();

    void showRebalanceError(String msg);

    void showRebalanceResult(String msg, String title);

    void showRebalanceFee(RebalanceFeeBean rebalance, String main, String des);

    void hideRebalanceDialog();

    void showRebalanceTip(String message);

    void onRebalanceCancel();

    void showRebalanceWarning(String message);

    /**
     * 获取接口调用返回来的messager
     *
     * @param message
     */
    void showRebalanceMessage(String message);

    Activity getActivity();
}
