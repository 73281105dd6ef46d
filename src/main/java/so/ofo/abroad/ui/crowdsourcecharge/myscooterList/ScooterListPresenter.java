/*
 * Runs the scooter list screen: it fetches scooters near a location, keeps the scooters picked for
 * deployment, and checks over Bluetooth that each picked scooter is nearby. Creating it registers
 * it with the view and asks the view to load scooters at once. enableDeploy builds up
 * deployedScooters, creating the list on first use, and keeps submit enabled while the list is
 * non-empty; checkDeviceAround reads the same list and opens the deploy page or names the scooters
 * not found.
 */
package so.ofo.abroad.ui.crowdsourcecharge.myscooterList;

import android.os.Build;

import java.util.ArrayList;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.bluetooth.BLEModule;
import so.ofo.bluetooth.operation.orderhand.ExistDevicesListener;
import so.ofo.bluetooth.utils.BleSystemUtils;

public class ScooterListPresenter extends BasePresenter implements ScooterListContract.Presenter {
    private ScooterListContract.View2 view;
    private ScooterListRequest request = new ScooterListRequest();

    private ArrayList<MyScooterBean> deployedScooters;

    public ScooterListPresenter(ScooterListContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        init();
    }

    private void init() {
        this.view.loadScooters();
    }

    @Override
    public void checkDeviceAround() {
        if (deployedScooters.isEmpty()) {
            return;
        }
        // With Bluetooth off, the system Bluetooth settings open instead of a scan.
        if (!BleSystemUtils.isBleOpen(AbroadApplication.getInstance())) {
            openBluetoothSettings();
            return ;
        }
        final ArrayList<String> macs = new ArrayList<>();
        for (MyScooterBean scooter : deployedScooters) {
            macs.add(scooter.getCarMac());
        }
        view.showLoading();
        // The scan only runs on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BLEModule.getInstance(AbroadApplication.getInstance()).existDevices(macs, 10000L, new ExistDevicesListener() {
                @Override public void onScanSuccess(ArrayList<String> foundDevices,
                                                    ArrayList<String> notFoundDevices) {
                    view.hideLoading();
                    // Deployment goes on only when every picked MAC was found; otherwise each
                    // missing scooter's carno is appended, so two missing ones give the message
                    // followed by both numbers.
                    if (notFoundDevices.size() == 0) {
                        PageJumper.toDeploy(view.getActivity(), deployedScooters, 102);
                    } else {
                        StringBuilder sb = new StringBuilder(
                                StringUtils.getString3(R.string.no_bluetooth_signal));
                        for (MyScooterBean myScooterBean : deployedScooters) {
                            if (notFoundDevices.contains(myScooterBean.getCarMac())) {
                                sb.append(" " + myScooterBean.getCarno());
                            }
                        }
                        DialogHelper.showErrorDialog(view.getActivity(), sb.toString(), null);
                    }
                }

                @Override public void onScanFailed(String msg) {
                    view.hideLoading();
                    ToastUtils.showLong(msg);
                }
            });
        }
    }

    private void openBluetoothSettings() {
        BleSettingsJumper.toBleSettings(view.getActivity());
    }

    @Override
    public boolean enableDeploy(MyScooterBean bean) {
        boolean status = true;
        if (deployedScooters == null) {
            deployedScooters = new ArrayList<>();
        }
        // The power check comes first, so a scooter under 95 can be neither added nor removed.
        // With three already picked, an unpicked fourth is refused, while a picked one still goes
        // on to be removed.
        if (bean.getNowPower() < 95) {
            status = false;
            ToastUtils.showLongRes(R.string.charged_to_xx);
        } else if (!bean.isSelected() && deployedScooters.size() >= 3) {
            status = false;
            ToastUtils.showLongRes(R.string.top_3_scooters);
        } else if (deployedScooters.contains(bean)) {
            deployedScooters.remove(bean);
        } else {
            deployedScooters.add(bean);
        }
        // Runs on every path, refused ones included.
        view.setSubmitEnabled(deployedScooters.size() > 0);
        return status;
    }

    @Override
    public void requestData(double lat, double lng, ResponseCallback callback) {
        request.requestScooters(lat, lng, callback);
    }

    @Override
    public void clearDeployScooters() {
        if (deployedScooters != null) {
            deployedScooters.clear();
        }
    }
}
