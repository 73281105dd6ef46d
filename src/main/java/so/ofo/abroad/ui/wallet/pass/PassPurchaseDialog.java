/*
 * Builds the pass purchase dialogs and passes the user's choices to PassPaymentView.
 * showPurchaseDialog opens a payment-account picker. showGroupPassDialog opens a count picker and,
 * for a non-group pass, then a confirmation built from the PolicyListItem given through
 * setPolicyItem; if that item was never set, no confirmation appears. Dismissing either of the
 * first two dialogs calls showPaymentLoading, and each listener call is skipped when the listener
 * is null.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.wallet.pass.grouppass.OnCountConfirmListener;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.CommonDialog;

public class PassPurchaseDialog {
    /**
     * Assigned only by showPurchaseDialog, so getDialog returns null before the first call.
     */
    private CommonDialog dialog;
    private PolicyListItem policyItem;
    private Activity activity;
    private PassPaymentView listener;
    /**
     * The picker's bottom button, looked up by id each time showPurchaseDialog runs.
     */
    private ButtonLoadingView payButton;

    public PassPurchaseDialog(Activity activity, PassPaymentView listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setPolicyItem(PolicyListItem policyItem) {
        this.policyItem = policyItem;
    }

    /**
     * The button reads pass_renew_button only when the pass is neither a group pass nor a trial.
     * For example, isGroupPass=false and isTrial=false gives renew, while either flag set to true
     * gives purchase. If the content view or the button is missing, no click handler is attached.
     */
    public void showPurchaseDialog(boolean isGroupPass, boolean isTrial, final String price,
                                   final String payAccountId) {
        dialog = DialogUtils.showPaymentSelectWithBindDialog(activity, price, payAccountId,
                !isGroupPass && !isTrial ?
                        R.string.pass_renew_button : R.string.pass_purchase_button,
                new PaymentAccountClickListener() {
                    @Override
                    public void onSelect(PaymentAccount payment) {
                        if (listener != null) {
                            listener.showPaymentAccount(payment);
                        }
                    }
                });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.showPaymentLoading();
                }
            }
        });
        View rootView = dialog.getContentView();
        if (rootView != null) {
            payButton = rootView.findViewById(R.id.id_paylist_bottom_btn);
            if (payButton != null) {
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The two tracking calls surround the listener call: the enter call runs
                        // first and the exit call runs last.
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (listener != null) {
                            // Sends payAccountId as captured when the dialog was shown, not an
                            // account picked later through onSelect.
                            listener.showPayButton(payButton, payAccountId);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * On confirm, a group pass passes the chosen count to showPayError, and any other pass opens
     * showSubscribeConfirm. The purchase_confirm click is tracked in both cases.
     */
    public void showGroupPassDialog(String payAccountId, ArrayList<Double> groupBasePrice,
                                    final boolean isGroupPass, final boolean isTrial, final int maxNum) {
        DialogHelper.showGroupPassDialog(activity, payAccountId, groupBasePrice, maxNum
                , isTrial, new OnCountConfirmListener() {
                    @Override
                    public void onConfirm(String price, int count) {
                        if (isGroupPass) {
                            if (listener != null) {
                                listener.showPayError(count);
                            }
                        } else {
                            showSubscribeConfirm(price, policyItem, count);
                        }
                        Analytics.trackClick("PassManagement", "purchase_confirm");
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.showPaymentLoading();
                }
            }
        });
    }

    /**
     * Shows nothing when item is null. The message fills in the live time, the price prefixed with
     * the item's currency, and the date. Cancel only records a click, and confirm passes the
     * picked count, named days here, to showPayStatus.
     */
    private void showSubscribeConfirm(final String price, final PolicyListItem item, final int days) {
        if (item != null) {
            DialogHelper.showCustomViewDialog(activity, R.mipmap.dialog_right, 0,
                    StringUtils.formatString(R.string.group_pass_subscribe_tips, item.getLiveTime(),
                            TextUtil.prependPrefix(price, item.getCurrency()), item.getDate()),
                    null, R.string.cancel, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            Analytics.trackClick("PassManagement", "cancel_price");
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, R.string.confirm, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.showPayStatus(days);
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        }
    }

    public CommonDialog getDialog() {
        return dialog;
    }
}
