/*
 * Callbacks for the trip detail screen; the boolean separates detail-fetch loading (true) from
 * share-finish loading (false).
 */
package so.ofo.abroad.ui.trips;

import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.ui.MessageFormatter;

public interface TripDetailView extends MessageFormatter{

    void showTripDetail(TripsBean tripsBean);

    void showLoading(boolean net);

    void showError();

    void hideLoading(boolean net);

    void onShareFinished();
}
