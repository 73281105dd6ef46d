/*
 * Reacts to a scanned QR code for the current order. Outside domestic mode it shows the code
 * dialog at once. In domestic mode it gets a location and asks the server about LTA parking.
 * Depending on the answer, it shows park info, shows the dialog, or opens a scan screen with
 * request code 4097. onActivityResult handles that screen's result by ending the ride or reopening
 * the dialog. The scanned code is kept in a field so these later asynchronous steps can still pass
 * it to the dialog.
 */
package so.ofo.abroad.ui.userbike.usebikebase.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ToastUtils;

public class UseBikePresenter implements UseBikeContract.ScanCallback {

    protected UseBikeBean useBikeBean;
    private UseBikeContract.UseBikeView view;
    /**
     * Set by onCodeScanned and read later when the LTA check or the 4097 result reopens the
     * dialog.
     */
    private String qrCode;

    public UseBikePresenter(UseBikeBean useBikeBean, UseBikeContract.UseBikeView view) {
        this.useBikeBean = useBikeBean;
        this.view = view;
    }

    @Override
    public void onCodeScanned(String qrCode) {
        this.qrCode = qrCode;
        if(CountryUtil.isDomesticMode()){
            onRepairClick();
        }else{
            view.showCodeDialog(qrCode,false);
        }
    }

    public void release(){

    }

    public void onActivityResult(int requestCode,int result,Intent data){
        // 4097 matches the request code given to toScanQrCodeForResult in checkLta; other codes
        // and cancelled results are ignored.
        if (requestCode == 4097 && result==Activity.RESULT_OK) {
            boolean ltaReport = data.getBooleanExtra("lta_report_qr_code_result",false);
            // A report result carries a payment bean: a successful payment jumps to the ride-end
            // page and finishes this screen, any other outcome reopens the dialog in LTA mode.
            if(ltaReport){
                EndPayBean payBean = (EndPayBean) data.getParcelableExtra("lta_report_qr_code_endpaybean");
                if(payBean!= null && payBean.isPaySuccess()){
                    PageJumper.toRidingEnd(view.getActivity(), payBean.getPayInfo(),"Riding");
                    view.getActivity().finish();
                }else{
                    view.showCodeDialog(qrCode,true);
                }
            }else{
                boolean ltaBoolean = data.getBooleanExtra("lta_qr_code_result",false);
                if(ltaBoolean){
                    view.showCodeDialog(qrCode,true);
                }else{
                    // A failed check clears the checked-or-reported flag.
                    PrefUtils.putBoolean2("PREF_LTA_QRCODE_CHECKED_OR_REPORTED",false);
                }
            }
        }
    }

    private void onRepairClick() {
        // Cleared before every check so an earlier true does not carry over; checkLta sets it true
        // only for a non-enforceable park.
        PrefUtils.putBoolean2("PREF_LTA_QRCODE_CHECKED_OR_REPORTED", false);
        view.showLoading();
        LocationHelper.getInstance().start(view.getActivity(), new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                checkLta(useBikeBean.getOrderno(), location);
            }

            @Override
            public void onReady() {
                view.hideLoading();
                ToastUtils.showShort(view.getActivity().getString(R.string.unable_to_get_your_location));
            }
        });
    }

    private void checkLta(String orderno, Location location) {
        new UseBikeRidingModel().checkLtaSimple(orderno, location, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = (Bean) baseBean;
                // Only error code 200 with a non-null value counts as success; anything else goes
                // to onError with a null throwable and code 600.
                if (result.getErrorCode() == 200 && result.getValues() != null) {
                    LtaBean ltaBean = (LtaBean) result.getValues();
                    ltaBean.setOrderNo(useBikeBean.getOrderno());
                    // Inside a non-enforceable park the flag is set and the dialog shown directly;
                    // an enforceable park opens the scan screen whose result comes back through
                    // onActivityResult; outside a park the LTA info is shown.
                    if (ltaBean.isInPark()) {
                        if (ltaBean.isNonEnforceable()) {
                            PrefUtils.putBoolean2("PREF_LTA_QRCODE_CHECKED_OR_REPORTED", true);
                            view.showCodeDialog(qrCode,true);
                        } else {
                            PageJumper.toScanQrCodeForResult((Context) view.getActivity(), useBikeBean.getOrderno(),
                                    "004", "Riding", 4097);
                        }
                    } else {
                        view.showLtaInfo(ltaBean);
                    }
                } else {
                    onError(null, 600);
                }
            }

            @Override
            public void onError(Throwable e, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), e, code);
            }
        });
    }

}
