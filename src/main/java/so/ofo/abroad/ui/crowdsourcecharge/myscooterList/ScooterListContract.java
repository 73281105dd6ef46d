/*
 * Ties the scooter list screen to its presenter: View2 is what the presenter drives, including the
 * spinner and submit button; Presenter fetches, checks deployment and checks Bluetooth proximity;
 * SelectListener gates each selection tap.
 */
package so.ofo.abroad.ui.crowdsourcecharge.myscooterList;

import android.app.Activity;

import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.callback.ResponseCallback;

public interface ScooterListContract {

    interface View2 {

        void setPresenter(Presenter presenter);

        void loadScooters();

        void setSubmitEnabled(boolean enable);

        Activity getActivity();

        void showLoading();

        void hideLoading();
    }

    interface Presenter {

        void requestData(double lat, double lng, ResponseCallback callback);

        /**
         * 返回false表示此车辆不能被部署
         */
        boolean enableDeploy(MyScooterBean bean);

        void checkDeviceAround();

        void clearDeployScooters();
    }

    interface SelectListener {

        boolean canSelect(MyScooterBean bean);
    }
}
