/*
 * Connects the deploy view to DeployModel. The presenter registers itself with the view. deploy
 * shows loading and submits the request. An errorCode of 200 calls onDeploySuccess, and any other
 * code is passed with its message to ApiErrorHandler along with the view's Activity. Network
 * failures only hide loading.
 */
package so.ofo.abroad.ui.crowdsourcecharge.deploy;

import java.util.ArrayList;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class DeployPresenterImpl implements DeployContract.DeployPresenter{

    private DeployContract.DeployView view;
    private DeployModel model;

    public DeployPresenterImpl(DeployContract.DeployView view) {
        model = new DeployModel();

        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void deploy(String carnos, String imgs, String desc, double lat, double lng) {
        view.showLoading();

        model.deployScooters(carnos, imgs, desc, lat, lng, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean obj) {
                view.hideLoading();
                Bean bean = (Bean) obj;
                // DeployModel only calls onSuccess with a non-null body, so bean is set here.
                if (bean.getErrorCode() == 200) {
                    // deploy success
                    view.onDeploySuccess();
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), bean.getErrorCode(), bean.getMsg());
                }
            }

            @Override
            public void onError(Throwable t, int errCode) {
                view.hideLoading();
            }
        });
    }

    @Override
    public String joinCarNos(ArrayList<MyScooterBean> scooters) {
        // Joins car numbers with commas and puts no comma before the first one. Scooters A, B and
        // C give "A,B,C", and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < scooters.size(); i++) {
            if (i == 0)
                sb.append(scooters.get(i).getCarno());
            else
                sb.append("," + scooters.get(i).getCarno());
        }
        return sb.toString();
    }
}
