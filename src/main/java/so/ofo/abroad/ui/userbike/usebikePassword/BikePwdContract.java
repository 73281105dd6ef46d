package so.ofo.abroad.ui.userbike.usebikePassword;

import android.app.Activity;

import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikeContract;

/**
 * Password contract
 */

public interface BikePwdContract {

    /**
     * Bike password contract to View
     */
    interface BikePwdViewContract extends UseBikeContract.UseBikeView {

        /**
         * The presenter calls this first in its constructor, before any other view method.
         */
        void setPresenter(BikePwdPresenterContract pwdViewPresenterContract);

        String getPageFrom();

        void updatePwd(UseBikeBean bike);

        /**
         * The presenter moves on to the riding page only while this returns true. Otherwise it
         * retries on the next tick.
         */
        boolean isInfoShown();

        @Override
        Activity getActivity();

    }

    /**
     * Bike password contract to Presenter
     */
    interface BikePwdPresenterContract extends UseBikeContract.ScanCallback {

        /**
         * Open the repair page for the current bike
         */
        void openRideDetail();

        /**
         * Open the unlock help page
         */
        void onRepairClick();

        /**
         * Stop timer
         */
        void stopTimer();

    }
}
