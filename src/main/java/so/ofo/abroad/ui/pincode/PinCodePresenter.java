/*
 * Drives the pin-code screen: it reads a code from the host activity's intent, sends it through
 * UseBikeRepository as soon as it is built, and turns the reply into either bike info or an error
 * on the view. The view's activity must already carry its intent when the presenter is created.
 */
package so.ofo.abroad.ui.pincode;

import android.content.Intent;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumpKeys;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeRepository;

public class PinCodePresenter implements PinCodeContract.PinCodeListener {
    private PinCodeContract.PinCodeView view;
    private UseBikeRepository repository;//请求类
    /**
     * Read once from the intent extra under orderIdKey; it is null when the extra is absent and is
     * sent as is.
     */
    private String pinCode;

    public PinCodePresenter(PinCodeContract.PinCodeView view) {
        repository = new UseBikeRepository();
        this.view = view;
        this.view.setListener(this);
        // Must run before start, since the request sent from start reads pinCode.
        loadPinCode();
        start();
    }

    private void loadPinCode() {
        Intent intent = this.view.getActivity().getIntent();
        pinCode = intent.getStringExtra(PageJumpKeys.orderIdKey);
    }


    public void start() {
        onSubmit();
    }

    @Override
    public void onSubmit(){
        view.showLoading();
        view.disableInput();
        repository.requestPinCode(pinCode, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean result = (Bean) baseBean;
                // Only errorCode 200 casts the values to UseBikeBean; any other code shows the
                // server message instead.
                if (result.getErrorCode() == 200) {
                    UseBikeBean usePinCodeResponse = (UseBikeBean) result.getValues();
                    view.showBikeInfo(usePinCodeResponse);
                } else {
                    view.showError(result.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                // The view gets a null message here; the user-facing text for I/O failures comes
                // from ApiErrorHandler.showIoError.
                view.showError(null);
                ApiErrorHandler.showIoError(view.getActivity(), throwable,code);
            }
        });
    }
}
