/*
 * Checks the requested types, shows loading and fetches markers through ChargeMarkersModel. On
 * error code 200 it joins scooters and deploy points into one list for the view, then passes along
 * the deploy fences. Other codes show the server message, and transport errors only hide loading.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargehome;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargeMarkersBean;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.utils.StringUtils;

public class ChargeHomePresenterImpl implements ChargeHomeContract.ChargeHomePresenter {
    private ChargeMarkersModel model;
    private ChargeMarkersBean chargeMarkers;
    private ChargeHomeContract.ChargeHomeView view;

    public ChargeHomePresenterImpl(ChargeHomeContract.ChargeHomeView view) {
        model = new ChargeMarkersModel();
        this.view = view;
        // The view gets its presenter during construction, before any load can start.
        this.view.setPresenter(this);
        init();
    }
    private void init() {
    }

    @Override
    public void loadMarkers(String types) {
        // split drops trailing empty strings. For example, "," gives zero parts and is rejected,
        // while "1,2" gives two parts and goes ahead.
        if (StringUtils.isEmpty(types) || types.split(",").length <= 0) {
            view.showInvalidInput();
            return;
        }
        view.showLoading();
        model.fetchChargeMarkers(types, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean responseBean) {
                // Loading is hidden before any check, so it clears even when the response is null.
                view.hideLoading();
                Bean<ChargeMarkersBean> bean = (Bean<ChargeMarkersBean>) responseBean;
                if (null == bean) {
                    return;
                }
                if (bean.getErrorCode() == 200) {
                    chargeMarkers = bean.getValues();
                    // points is null when neither list is present, and it goes to the view as
                    // null.
                    List<ChargePoint> points = toChargePoints(chargeMarkers);
                    view.showMarkers(points);
                    if (chargeMarkers != null) {
                        // Fences come after markers. ChargeMapController.showChargePoints clears
                        // the whole map, so the reverse order would erase the fences.
                        view.showFences(chargeMarkers.getDeployFences());
                    }
                } else {
                    view.showMessage(bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int errCode) {
                // Errors only hide loading; nothing is shown to the user.
                view.hideLoading();
            }
        });
    }

    /**
     * When both lists are present, the result is a new list with scooters first; for example, 3
     * scooters and 2 deploy points give 5 entries. When only one list is present, that same list
     * is returned. When both are absent or markers is null, the result is null.
     */
    public List<ChargePoint> toChargePoints(ChargeMarkersBean markers) {
        if (markers!=null){
            if(markers.getScooters()!=null && markers.getDeployPoints()!=null){
                List<ChargePoint> points = new ArrayList<>();
                points.addAll(markers.getScooters());
                points.addAll(markers.getDeployPoints());
                return points;
            } else if(markers.getScooters()!=null && markers.getDeployPoints()==null) {
                return markers.getScooters();
            } else if(markers.getScooters()==null && markers.getDeployPoints()!=null) {
                return markers.getDeployPoints();
            }
        }
        return null;

    }
}
