/*
 * Defines one ride-flow screen that the home presenter shows with order data and state, then
 * dismisses.
 */
package so.ofo.abroad.ui.userbike.home;

import android.app.Activity;

import so.ofo.abroad.bean.UseBikeBean;

public interface BikeStage {
    void show(Activity activity, UseBikeBean data, int state);

    void dismiss();
}
