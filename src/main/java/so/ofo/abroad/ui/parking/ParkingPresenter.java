/*
 * Requests parking points near a location using the shared signed parameters. Each returned point
 * becomes a ParkingMarkerBean that carries the response's shared reward info and radius, and the
 * list is passed to the listener. The response's parking icon is also stored under
 * "marker-parking" in MapIconCache.markerIcons. Every failure path reports error code 600.
 */
package so.ofo.abroad.ui.parking;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.DataObjectParkingBean;
import so.ofo.abroad.bean.OfoLatLng;
import so.ofo.abroad.bean.ParkingMarkerBean;
import so.ofo.abroad.map.MapIconCache;
import so.ofo.abroad.network.APIService;
import so.ofo.abroad.network.CommonParams;
import so.ofo.abroad.network.RequestHashMap;
import so.ofo.abroad.network.RetrofitClient;

public class ParkingPresenter implements ParkingContract {

    APIService apiService;

    Listener listener;

    public ParkingPresenter(Listener listener) {
        this.apiService = RetrofitClient.createDefaultApiService();
        this.listener = listener;
    }

    @Override
    public void loadParking(LatLng latLng) {
        // As in FencePresenter, buildCommonParams has to return a RequestHashMap for the cast on
        // appendSign to succeed.
        HashMap params = CommonParams.buildCommonParams();
        params.put("lng", String.valueOf(latLng.longitude));
        params.put("lat", String.valueOf(latLng.latitude));

        HashMap signStr = ((RequestHashMap) params).appendSign();

        Call<Bean<DataObjectParkingBean>> call = apiService.getParkingList(signStr);
        call.enqueue(new Callback<Bean<DataObjectParkingBean>>() {
            @Override
            public void onResponse(Call<Bean<DataObjectParkingBean>> call, Response<Bean<DataObjectParkingBean>> response) {

                // A non-2xx status or a 2xx with a bad body reports code 600.
                if(response != null && response.isSuccessful()){
                    Bean<DataObjectParkingBean> parkingBean = response.body();

                    if(parkingBean != null && parkingBean.getErrorCode() == 200 && parkingBean.getValues() != null){

                        List<OfoLatLng> parkingPoints = parkingBean.getValues().parkingPoints;
                        String icon = parkingBean.getValues().icon;
                        // The icon is cached before the point list is checked, so it is stored
                        // even when no markers result.
                        MapIconCache.markerIcons.put("marker-parking", icon);

                        DataObjectFence.RewardInfo rewardInfo = parkingBean.getValues().rewardInfo;
                        int radius = parkingBean.getValues().radius;
                        // With a null or empty point list, neither onParkingLoaded nor
                        // onParkingError is called.
                        if(parkingPoints != null && parkingPoints.size() > 0) {
                            List<ParkingMarkerBean> list = new ArrayList<>();
                            for (OfoLatLng latLng : parkingPoints) {
                                ParkingMarkerBean marker = new ParkingMarkerBean();
                                // Coordinates pass through floatValue, so they are cut to float
                                // precision before LatLng widens them back to double. For example,
                                // a latitude of 1.23456789 becomes about 1.2345679.
                                marker.latLng = new LatLng(latLng.getLat().floatValue(), latLng.getLng().floatValue());
                                marker.rewardInfo = rewardInfo;
                                marker.radius = radius;
                                list.add(marker);
                            }
                            // The listener is called without a null check here and below, so the
                            // constructor needs a non-null Listener.
                            listener.onParkingLoaded(list);
                        }
                    }else{
                        listener.onParkingError(600);
                    }

                }else{
                    listener.onParkingError(600);
                }

            }

            @Override
            public void onFailure(Call<Bean<DataObjectParkingBean>> call, Throwable t) {
                // A network failure reports the same 600 as a bad response, so the listener cannot
                // tell the two apart.
                listener.onParkingError(600);
            }
        });

    }
}
