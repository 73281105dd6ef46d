/*
 * Moves a ride through four numbered stages: password, riding, payment and payment list. setState
 * only moves forward. A higher state dismisses the current stage, builds the matching stage view,
 * shows it with the order, and tells the host view which page index and stage to display. Activity
 * results and location callbacks are forwarded to the current stage when it supports them, and
 * reset dismisses the stage and drops the order.
 */
package so.ofo.abroad.ui.userbike.home;

import android.app.Activity;
import android.content.Intent;

import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.ui.userbike.LocationCallback;
import so.ofo.abroad.ui.userbike.usebikePassword.BikePwdView;
import so.ofo.abroad.ui.userbike.usebikePay.BikePayView;
import so.ofo.abroad.ui.userbike.usebikeRidding.BikeRidingView;
import so.ofo.abroad.ui.userbike.usebikeRidding.RidingContract;
import so.ofo.abroad.ui.userbike.usebikepaylist.BikePayList;

public class BikeHomePresenter implements LocationCallback {
    /**
     * Starts at 0 and is only ever raised by setState; reset leaves it unchanged.
     */
    private int state;
    private UseBikeBean order;
    private Activity activity;
    private BikeHomeContract.BikeHomeView view;
    private BikeStage currentStage;
    private String pageFromId;

    public BikeHomePresenter(Activity context, BikeHomeContract.BikeHomeView view) {
        this.activity = context;
        this.view = view;
        // The caller's page id is passed on to the password and payment stages.
        pageFromId = context.getIntent().getStringExtra("PAGE_FROM_ID");
    }

    /**
     * A lower or equal state is ignored. For example, after state 3, a call with 2 or 3 changes
     * nothing, and the order is not replaced either. Synchronization keeps two concurrent calls
     * from both passing the check.
     */
    public synchronized void setState(int state, UseBikeBean data) {
        if (state > this.state) {
            this.state = state;
            this.order = data;
            showCurrentStage();
            notifyView();
        }
    }

    private void showCurrentStage() {
        // The previous stage is dismissed before it is replaced, so only one stage is ever shown
        // at a time.
        if (currentStage != null) {
            currentStage.dismiss();
        }

        switch (state) {
            case 1:
                currentStage = new BikePwdView(activity, this, pageFromId);
                currentStage.show(activity, order, 1);
                view.showPage(1);
                break;
            case 2:
                currentStage = new BikeRidingView(activity, this);
                currentStage.show(activity, order, 2);
                // Page 5 is chosen when the order asks for help; a null order falls back to page
                // 2.
                if (order != null && order.isShowHelp()) {
                    view.showPage(5);
                } else {
                    view.showPage(2);
                }
                break;
            case 3:
                currentStage = new BikePayView(activity, this, pageFromId);
                currentStage.show(activity, order, 3);
                view.showPage(3);
                break;
            case 4:
                currentStage = new BikePayList(activity, this);
                currentStage.show(activity, order, 4);
                view.showPage(4);
                break;
        }
    }

    private void notifyView() {
        view.showStage(currentStage);
    }

    public void showMessage(String title,String conter) {
        view.showMessage(title,conter);
    }

    public void showDialog(String title, String content, String button) {
        view.showDialog(title, content, button);
    }
    
    public void showConfirm(String message, boolean force) {
        view.showConfirm(message, force);
    }

    public void reset() {
        if (currentStage != null) {
            currentStage.dismiss();
            currentStage = null;
        }
        order = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The password and riding stages receive activity results; other stages ignore them.
        if (currentStage instanceof RidingContract.RidingViewApi) {
            ((RidingContract.RidingViewApi) currentStage).onActivityResult(requestCode, resultCode, data);
        } else if (currentStage instanceof BikePwdView) {
            ((BikePwdView) currentStage).onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onLocationResolved() {
        // Only stages that implement LocationCallback receive the event; the others ignore it.
        if (currentStage instanceof LocationCallback) {
            ((LocationCallback) currentStage).onLocationResolved();
        }
    }
}
