/*
 * Screen callbacks for logout: success with the parsed bean, plus loading state and message
 * formatting.
 */
package so.ofo.abroad.ui.settings;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.ui.MessageFormatter;

public interface SettingsView extends MessageFormatter {
    void onLogoutSuccess(BaseBean bean);

    void showLoading();

    void hideLoading();
}
