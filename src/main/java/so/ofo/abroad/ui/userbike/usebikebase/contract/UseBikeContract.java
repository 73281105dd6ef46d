/*
 * Declares what the bike-use screen must offer its presenter (dialogs, LTA info, messages, button
 * states, loading, host activity) and the callback through which a scanned QR code reaches the
 * presenter.
 */
package so.ofo.abroad.ui.userbike.usebikebase.contract;

import android.app.Activity;

import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.ui.userbike.home.BikeStage;

public class UseBikeContract {

    public interface UseBikeView extends BikeStage{

        /**
         * isLta tells the view whether the dialog follows an LTA park check or is the plain scan
         * result.
         */
        void showCodeDialog(String qrCode,boolean isLta);

        void showLtaInfo(LtaBean ltaBean);

        void showMessage(String title,String msg);

        void setUnlockEnabled(boolean enabled);

        void setRefreshEnabled(boolean enabled);

        void showLoading();

        void hideLoading();

        Activity getActivity();

    }

    public interface ScanCallback{

        void onCodeScanned(String qrCode);
    }
}
