/*
 * Callbacks for the trip list screen, including removal of one row by position after a delete.
 */
package so.ofo.abroad.ui.trips;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.ui.MessageFormatter;

public interface TripListView extends MessageFormatter{

    void showTrips(BaseBean bean);

    void onDeleteSuccess(int position);

    void showLoading();

    void hideLoading();
}
