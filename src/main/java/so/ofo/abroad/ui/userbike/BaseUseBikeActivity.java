package so.ofo.abroad.ui.userbike;

import so.ofo.abroad.ui.base.BaseTitleActivity;

/**
 * Screen of a ride in progress: BaseOrderEndPresenter lets it decide how a trip that the device
 * reports as ended is closed.
 */
public abstract class BaseUseBikeActivity extends BaseTitleActivity {

    public abstract void onAutoEndTrip();
}
