/*
 * Defines the view and presenter roles for the charge home screen: the presenter loads markers for
 * a comma-separated type string and sends results, loading state and errors back through the view.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargehome;

import java.util.List;

import so.ofo.abroad.bean.ChargeFence;
import so.ofo.abroad.bean.ChargePoint;

public interface ChargeHomeContract {
    interface ChargeHomeView {
        void showFences(List<ChargeFence> fences);
        void showMarkers(List<ChargePoint> points);
        void showInvalidInput();
        void showLoading();
        void hideLoading();
        void showMessage(String msg);
        void setPresenter(ChargeHomePresenter presenter);
    }

    interface ChargeHomePresenter {
        void loadMarkers(String type);
    }
}
