/*
 * Drives the charge info screen. On construction the presenter registers itself with the view,
 * reads the marker type and id from the view's Intent, and loads either scooter or dspot details
 * through ChargeInfoModel. The loaded marker is kept for navigate. chargeInfoId is reused by the
 * ring, collect and report actions, which do nothing while it is empty. Each request shows loading
 * first and hides it in both callbacks. An errorCode of 200 counts as success, and any other code
 * makes the server message appear. Network or HTTP failures only hide the loading indicator.
 */
package so.ofo.abroad.ui.crowdsourcecharge.chargeinfo;

import android.content.Intent;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ChargeDspotInfoBean;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.bean.ChargeScooterInfoBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.utils.StringUtils;

public class ChargeInfoPresenterImpl implements ChargeInfoContract.ChargeInfoPresenter {

    private ChargeInfoContract.ChargeInfoView view;
    private ChargeInfoModel model;

    /**
     * Holds the "marker_type" extra. "1" selects the scooter load and "2" the dspot load; any
     * other value, or a missing extra, loads nothing.
     */
    private String markerType;
    /**
     * Stays null until a load returns marker info. While it is null, navigate does nothing.
     */
    private ChargePoint marker;
    /**
     * Passed as the car number to the scooter requests and as the dspot id to fetchDspotInfo.
     */
    private String chargeInfoId;

    public ChargeInfoPresenterImpl(ChargeInfoContract.ChargeInfoView view) {
        model = new ChargeInfoModel();

        this.view = view;
        this.view.setPresenter(this);

        // Loading runs inside the constructor, so view.getIntent must already return the launching
        // Intent when the presenter is created.
        loadChargeInfo();
    }

    private void loadChargeInfo() {
        Intent intent = view.getIntent();
        markerType = intent.getStringExtra("marker_type");
        chargeInfoId = intent.getStringExtra("charge_info_id");

        // Writing "1".equals(markerType) avoids a NullPointerException when the extra is absent.
        // In that case no request is made and no loading is shown.
        if ("1".equals(markerType)) {
            loadScooterInfo();
        } else if ("2".equals(markerType)) {
            loadDspotInfo();
        }
    }

    private void loadScooterInfo() {
        view.showLoading();

        model.fetchScooterChargeInfo(chargeInfoId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean obj) {
                view.hideLoading();
                // The cast matches because fetchScooterChargeInfo only passes the body of the
                // scooter info call.
                Bean<ChargeScooterInfoBean> scooterBean = (Bean<ChargeScooterInfoBean>) obj;
                if (scooterBean != null) {
                    // A value of 200 means the server accepted the request. Any other code only
                    // shows the server's msg as a toast, and nothing is drawn.
                    if (scooterBean.getErrorCode() == 200) {
                        ChargeScooterInfoBean values = scooterBean.getValues();

                        marker = values.getMarkerInfo();
                        if (marker != null) {
                            // A marker with an empty type is given the kind that was loaded. For
                            // example, a scooter marker whose type is "" becomes "1", matching
                            // markerType.
                            if (StringUtils.isEmpty(marker.getType())) {
                                marker.setType("1");
                            }
                            view.showMarker(marker);
                        }

                        // The scooter info is shown even when no marker came back.
                        view.showScooterInfo(values.getScooterInfo());
                    } else {
                        view.showToast(scooterBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable t, int errCode) {
                // Failures end the loading state without telling the user anything.
                view.hideLoading();
            }
        });
    }

    private void loadDspotInfo() {
        view.showLoading();

        model.fetchDspotInfo(chargeInfoId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean obj) {
                view.hideLoading();
                Bean<ChargeDspotInfoBean> dspotBean = (Bean<ChargeDspotInfoBean>) obj;
                if (dspotBean != null) {
                    if (dspotBean.getErrorCode() == 200) {
                        ChargeDspotInfoBean values = dspotBean.getValues();

                        // In the dspot path the info is shown before the marker. The fence is
                        // passed on whether or not a marker was returned.
                        view.showDspotInfo(values.getDspotInfo());

                        marker = values.getMarkerInfo();
                        if (marker != null) {
                            if (StringUtils.isEmpty(marker.getType())) {
                                marker.setType("2");
                            }
                            view.showDspotMarker(marker);
                        }

                        view.showFence(values.getFence());

                    } else {
                        view.showToast(dspotBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable t, int errCode) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void navigate() {
        // Opens navigation to the lat and lng of the most recently loaded marker.
        if (marker != null)
            BleSettingsJumper.openNavigation(AbroadApplication.getInstance(), marker.getLat(), marker.getLng());
    }

    @Override
    public void ringScooter() {
        // When chargeInfoId is empty, nothing is sent and no loading is shown.
        if (!StringUtils.isEmpty(chargeInfoId)) {
            view.showLoading();

            model.ringScooter(chargeInfoId, new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean obj) {
                    view.hideLoading();
                    Bean bean = (Bean) obj;
                    if (bean != null) {
                        // On success the server message is shown as a toast; on any other code it
                        // goes through showError instead.
                        if (bean.getErrorCode() == 200) {
                            view.showToast(bean.getMsg());
                        } else {
                            view.showError(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable t, int errCode) {
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void collectScooter() {
        // Same guard and result handling as ringScooter, but sends a collect request.
        if (!StringUtils.isEmpty(chargeInfoId)) {
            view.showLoading();

            model.collectScooter(chargeInfoId, new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean obj) {
                    view.hideLoading();
                    Bean bean = (Bean) obj;
                    if (bean != null) {
                        if (bean.getErrorCode() == 200) {
                            view.showToast(bean.getMsg());
                        } else {
                            view.showError(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable t, int errCode) {
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void reportMissing() {
        // Same guard and result handling as ringScooter, but sends a missing report.
        if (!StringUtils.isEmpty(chargeInfoId)) {
            view.showLoading();

            model.reportMissing(chargeInfoId, new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean obj) {
                    view.hideLoading();
                    Bean bean = (Bean) obj;
                    if (bean != null) {
                        if (bean.getErrorCode() == 200) {
                            view.showToast(bean.getMsg());
                        } else {
                            view.showError(bean.getMsg());
                        }
                    }
                }

                @Override
                public void onError(Throwable t, int errCode) {
                    view.hideLoading();
                }
            });
        }
    }
}
