/*
 * Pairs the reservation screen with its presenter. The view shows the reserved, reserved-by-other,
 * empty, countdown, cancelled and error states, and gives back its activity and presenter link.
 * The presenter is started, cancelled and destroyed from outside.
 */
package so.ofo.abroad.ui.reserve;

import android.app.Activity;
import android.content.Intent;

import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.ui.userbike.usebikebase.UseBikeListener;

public interface ReserveContract {
    interface ReserveView extends UseBikeListener {
        void showReserved(ReserveBikeBean reserve);

        void showReservedByOther(ReserveBikeBean reserve);

        void showNoReservation();

        void showCountdown(int seconds);

        void showCancelled();

        void showError(String errMsg);

        void setPresenter(ReservePresenter presenter);

        Activity getActivity();
    }

    interface ReservePresenter {
        void start();

        void start(Intent intent);

        void cancel();

        void destroy();
    }
}
