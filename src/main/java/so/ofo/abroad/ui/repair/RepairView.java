/*
 * Screen operations that RepairPresenter calls for loading, repair success and bike-number
 * verification results.
 */
package so.ofo.abroad.ui.repair;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.ui.MessageFormatter;

public interface RepairView extends MessageFormatter {
    void hideLoading();
    void showLoading();
    void onRepairSuccess();
    void onVerifyResult(BaseBean baseBean);
    void onVerifyRequired();
}
