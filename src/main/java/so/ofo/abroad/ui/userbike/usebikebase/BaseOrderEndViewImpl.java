/*
 * Implements RebalanceView with toasts, dialogs and page jumps, and owns the end-trip presenter
 * built in its constructor. Callers start ending through completeTrip, the presenter calls back
 * into the view methods as the flow moves on, and destroy releases the activity, dismisses the
 * parking warning and tears down the presenter.
 */
package so.ofo.abroad.ui.userbike.usebikebase;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.RebalanceFeeBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.LoadingManager;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.CommonDialog;

/**
 * 使用单车页面结束行程相关View层代码
 */
public class BaseOrderEndViewImpl implements RebalanceView {
    private Activity activity;
    private BaseOrderEndPresenter presenter;

    public BaseOrderEndViewImpl(Activity activity, UseBikeBean order) {
        this.activity = activity;
        // Building the presenter here starts order polling as soon as this view exists.
        presenter = new BaseOrderEndPresenter(activity, this, order);
    }

    @Override
    public void showRebalanceError(String message) {
        // Empty messages are skipped; the presenter still navigates home afterwards.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void showRebalanceTip(String message) {
        DialogHelper.showErrorIconDialog(activity, message, R.string.confirm, null);
    }

    @Override
    public void onRebalanceStart() {
        // The spinner is attached to the activity; each following instrumentation check runs only
        // while no earlier one has matched, so at most one of them reports the display.
        LoadingManager loadingManager = LoadingManager.attach(activity);
        loadingManager.show();
        boolean shown = false;
        if (VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) loadingManager);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V", "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) loadingManager);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) loadingManager);
            shown = true;
        }
        if (!shown
                && VdsAgent.isRightClass("so/ofo/abroad/utils/LoadingUtils", "show", "()V", "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) loadingManager);
        }
    }



    @Override
    public void hideRebalanceDialog() {
        // Attaching again to the same activity reaches the spinner that onRebalanceStart showed.
        LoadingManager.attach(activity).dismiss();
    }

    @Override
    public void onRebalanceCancel() {
        // The presenter calls this when the location helper reports ready without a fix, so the
        // user sees the location error dialog.
        DialogUtils.showLocationErrorDialog(activity);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showRebalanceResult(final String endType, final String orderType) {
        PageJumper.toLockAnimationShow2(activity, endType, orderType);
    }

    @Override
    public void showRebalanceFee(RebalanceFeeBean bean, final String endType, final String orderType) {
        Analytics.trackView("Riding", "penalty_app_end");
        // Only the trip-completed button has a listener here; it opens the result screen with the
        // same end and order types.
        DialogHelper.showRebalanceFeeDialog(activity, "Riding", bean, StringUtils.getString3(R.string.back), StringUtils.getString3(R.string.trip_completed), new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The instrumentation hooks bracket the handler so the click is recorded around
                // the real action.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                showRebalanceResult(endType, orderType);
                Analytics.trackClick("Riding", "penalty_app_end_confirm");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Kept so the OK button and destroy can dismiss it; each warning replaces the previous
     * reference.
     */
    private CommonDialog popupDialog;

    @Override
    public void showRebalanceWarning(String message) {
        popupDialog = DialogUtils.showImageTextDialog(activity, R.mipmap.park_in_fence, R.string.ride_illegal_parking,
                R.string.ok, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        popupDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    /**
     * force true skips the rebalance step and ends the trip directly.
     */
    public void completeTrip(String type, boolean force) {
        presenter.completeTrip(type, force);
    }

    @Override
    public void showRebalanceMessage(String message) {
        // Unlike showRebalanceError there is no empty check, and the user is always sent home and
        // the activity finished.
        ToastUtils.showShort(message);
        PageJumper.toHome(activity, "Riding");
        activity.finish();
    }

    public void destroy() {
        // The activity is cleared first; the presenter clears its own references in onDestroy.
        activity = null;
        if (popupDialog != null) {
            if (popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
            popupDialog = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }
}
