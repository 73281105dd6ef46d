/*
 * Callbacks that FreeWeekPresenter uses to toggle loading, report server messages, and display
 * free-week details or share content.
 */
package so.ofo.abroad.ui.freeweek;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ShareBean;

public interface FreeWeekView {
    void showLoading();
    void hideLoading();
    void showError(String error);
    void showFreeWeek(Bean bean);
    void showShareMsg(ShareBean bean);
}
