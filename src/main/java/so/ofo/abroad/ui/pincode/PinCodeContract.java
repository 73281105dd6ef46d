/*
 * Declares the contract between a pin-code screen and its presenter: the view exposes loading,
 * input locking, bike info and errors, and reports submits through PinCodeListener.
 */
package so.ofo.abroad.ui.pincode;

import android.app.Activity;

import so.ofo.abroad.bean.UseBikeBean;

public class PinCodeContract {
    public interface PinCodeView {
        void setListener(PinCodeListener listener);

        Activity getActivity();

        void showBikeInfo(UseBikeBean usePinCodeResponse);

        void showLoading();

        void hideLoading();

        void disableInput();

        void showError(String message);
    }

    public interface PinCodeListener {

        void onSubmit();
    }

}
