/*
 * Defines the contract between the scan screen and its presenter. ScanView lists the UI operations
 * the presenter drives, and ScanPresenter adds scan-specific actions on top of UseBikePresenter.
 */
package so.ofo.abroad.ui.userbike.scan;

import android.app.Activity;

import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeListener;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikePresenter;

public interface ScanContract {

    /**
     * ScanView also extends UseBikeListener, so a single view object can be passed to the
     * UseBikePresenter constructor. No method here uses T.
     */
    interface ScanView<T> extends UseBikeListener {
        void showBikeNotExist(String bikeNumber);

        void showRequestError(Bean response);

        void showQrCodeError();

        void showPlateError();

        void showTypingError();

        void setFlashLight(boolean open);

        void showErrorText(String errorText);

        void setLogos(int... logos);

        void showTypingPanel();

        /**
         * The presenter reads this when the bike type needs no special handling and forwards it as
         * the typing-mode flag.
         */
        boolean isNumberInputMode();

        void hideScanner();

        void showBrandPlateMatched();

        void showMessageRes(int resId);

        void showBikeUnlocked();

        void showBikeNumber(String typedNumber);

        void resumeScan();
    }

    /**
     * The abstract members are package-private, so only presenters in this package can implement
     * or call them.
     */
    abstract class ScanPresenter extends UseBikePresenter {

        /**
         * update the flash light state
         */
        abstract void setFlashLightOn(boolean cameraOn);

        abstract void openPaymentPage();

        /**
         * submit scanned qrcode or typed plate number
         */
        abstract void submitBikeCode(String barcode);

        abstract void openWalletPage();

        public ScanPresenter(Activity context, UseBikeListener view, String numberToReport) {
            super(context, view, numberToReport);
        }
    }

}
