/*
 * Contract for loading parking points around a map position. Results come back through Listener,
 * either as marker beans or as an integer error code.
 */
package so.ofo.abroad.ui.parking;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import so.ofo.abroad.bean.ParkingMarkerBean;

public interface ParkingContract {

    void loadParking(LatLng latLng);

    interface Listener{
        void onParkingLoaded(List<ParkingMarkerBean> removeList);
        void onParkingError(int errCode);
    }
}
