/*
 * Callbacks that FreeWeekSharePresenter uses to toggle loading and display fetched share content.
 */
package so.ofo.abroad.ui.freeweek;

import so.ofo.abroad.bean.ShareBean;

public interface FreeWeekShareView {
    void showLoading();
    void hideLoading();
    void showShareMsg(ShareBean bean);
}
