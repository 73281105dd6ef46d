/*
 * Declares the contract between the unlock screen and its presenter: the view binds a presenter,
 * exposes its Activity and shows loading, messages, tips, success or scanner states, while the
 * presenter receives the trip data plus Activity lifecycle and result calls.
 */
package so.ofo.abroad.ui.userbike.unlock;

import android.app.Activity;
import android.content.Intent;

import so.ofo.abroad.bean.UseBikeBean;

public interface UnlockContract {

    interface View2 {

        void bindPresenter(Presenter presenter);

        Activity getActivity();

        void showUnlockSuccess();

        void showScanner();

        void showMessage(String message);

        void showLoading();

        void hideLoading();

        void closeView();

        /**
         * Takes string resource ids; the presenter passes three at a time.
         */
        void showTips(int... ids);

        void showPhoneHint();

        void hideUnlockHint();

        void showCloseTip();

        void hideCloseTip();

        void showScooterUnlock();

        void showPhoneUnlock();

    }

    interface Presenter {

        void setUseBikeBean(UseBikeBean useBikeBean);

        void onPause();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onResume();

        void onDestroy();
    }
}
