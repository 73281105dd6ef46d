/*
 * Pairs the ride screen's presenter and view interfaces, each extending the shared UseBikeContract
 * types, so UseBikeRidingPresenter and BikeRidingView depend only on each other's API.
 */
package so.ofo.abroad.ui.userbike.usebikeRidding;

import android.app.Activity;
import android.content.Intent;

import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikeContract;

public interface RidingContract {

    interface RidingPresenterApi extends UseBikeContract.ScanCallback {

        void onRepairClick();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean isBluetoothMode();

        void destroy();
    }

    interface RidingViewApi extends UseBikeContract.UseBikeView {

        void setPresenter(RidingPresenterApi presenter);

        void updateTime(int seconds);

        void updateRidingInfo(UseBikeBean useBikeBean);

        void updateCost(UseBikeBean useBikeBean);

        void setLockAccidentVisible(boolean enabled);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void showPolicyTip(String msg, String route, String from);

        /**
         * Redeclared from UseBikeView; BikeRidingView returns the Activity given to show().
         */
        @Override
        Activity getActivity();
    }
}
