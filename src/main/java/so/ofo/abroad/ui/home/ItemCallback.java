/*
 * Callbacks for selecting an item, acting on it, and dismissal.
 */
package so.ofo.abroad.ui.home;

import so.ofo.abroad.bean.BaseBean;

public interface ItemCallback {
    void onItemSelected(BaseBean bean);
    void onItemAction(BaseBean bean);
    void onDismiss();
}
