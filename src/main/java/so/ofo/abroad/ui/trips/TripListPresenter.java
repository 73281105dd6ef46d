/*
 * Connects the trip list screen to TripListModel for paging and deleting trips. Both calls clear
 * the loading indicator before looking at the reply. A body errorCode of 200 goes to the view and
 * other codes go to ApiErrorHandler. Transport failures go to the view's format with the method
 * name and the original arguments.
 */
package so.ofo.abroad.ui.trips;

import android.support.v4.app.FragmentActivity;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BasePresenter;

public class TripListPresenter extends BasePresenter<TripListView> {

    private TripListModel model;
    private FragmentActivity activity;
    private TripListView view;

    public TripListPresenter(FragmentActivity activity, TripListView view) {
        this.model = new TripListModel();
        this.view = view;
        this.activity = activity;
    }

    /**
     * page is final so the error path can pass it to format. The whole Bean, not only its values,
     * goes to showTrips.
     */
    public void getTrips(final Integer page) {
        model.getTripList(page, new ResponseCallback() {

            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean temp = (Bean) bean;
                if(temp.getErrorCode() == 200) {
                    view.showTrips(bean);
                } else {
                    ApiErrorHandler.showApiError(activity, temp.getErrorCode(), temp.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading();
                view.format("getTrips", page);
            }
        });
    }

    /**
     * position is the list index to remove and is carried unchanged to onDeleteSuccess. The list
     * must not shift between the request and the reply.
     */
    public void deleteCarNo(final String orderNo, final int position) {
        view.showLoading();
        model.deleteTrip(orderNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean bean) {
                view.hideLoading();
                Bean temp = (Bean) bean;
                if(temp.getErrorCode() == 200) {
                    view.onDeleteSuccess(position);
                } else {
                    ApiErrorHandler.showApiError(activity, temp.getErrorCode(), temp.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, int code) {
                view.hideLoading();
                view.format("deleteCarNo", orderNo, position);
            }
        });
    }
}
