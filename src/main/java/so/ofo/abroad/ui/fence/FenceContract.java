/*
 * Contract for loading fences around a map position. Results come back through Listener, either as
 * a fence list or as an integer error code.
 */
package so.ofo.abroad.ui.fence;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import so.ofo.abroad.bean.DataObjectFence;

public interface FenceContract {

    void loadFences(LatLng latLng);

    interface Listener {

        void onFencesLoaded(List<DataObjectFence.RealDataObject> fences);

        void onFenceError(int errCode);
    }
}
