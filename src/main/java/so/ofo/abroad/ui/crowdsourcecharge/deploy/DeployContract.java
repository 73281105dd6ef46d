/*
 * Defines the deploy screen's contract: the presenter submits deployments and joins car numbers,
 * and the view handles loading, success and supplying its Activity.
 */
package so.ofo.abroad.ui.crowdsourcecharge.deploy;

import android.app.Activity;

import java.util.ArrayList;

import so.ofo.abroad.bean.MyScooterBean;

public interface DeployContract {

    public interface DeployPresenter {

        void deploy(String carnos, String imgs, String desc, double lat, double lng);

        String joinCarNos(ArrayList<MyScooterBean> scooters);
    }

    public interface DeployView {

        void setPresenter(DeployPresenter presenter);

        void showLoading();

        void hideLoading();

        Activity getActivity();

        void onDeploySuccess();
    }
}
