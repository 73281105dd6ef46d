package so.ofo.abroad.ui.crowdsourcecharge.chargeinfo;

import android.content.Intent;

import so.ofo.abroad.bean.ChargeFence;
import so.ofo.abroad.bean.ChargePoint;
import so.ofo.abroad.bean.DspotInfo;
import so.ofo.abroad.bean.ScooterInfo;

public interface ChargeInfoContract {

    public interface ChargeInfoView {

        void setPresenter(ChargeInfoPresenter presenter);

        void showLoading();

        void hideLoading();

        void showError(String errMsg);

        void showToast(String msg);

        /**
         * The presenter reads the "marker_type" and "charge_info_id" extras from this intent
         * inside its own constructor, so the intent must be available before the presenter is
         * created.
         */
        Intent getIntent();

        /**
         * shows the loaded scooter info
         */
        void showScooterInfo(ScooterInfo scooterInfo);

        /**
         * shows the loaded dspot info
         */
        void showDspotInfo(DspotInfo dspotInfo);

        /**
         * Called with a scooter marker; dspot markers go to showDspotMarker instead.
         */
        void showMarker(ChargePoint chargePoint);

        void showDspotMarker(ChargePoint chargePoint);

        void showFence(ChargeFence fence);
    }

    public interface ChargeInfoPresenter {

        /**
         * starts navigation to the current marker
         */
        void navigate();

        /**
         * rings the scooter
         */
        void ringScooter();

        /**
         * collects the scooter
         */
        void collectScooter();

        /**
         * reports the scooter as missing
         */
        void reportMissing();
    }
}
