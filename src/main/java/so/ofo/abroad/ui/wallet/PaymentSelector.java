/*
 * Shows a dialog with the current payment account and lets the user switch to another one from a
 * list. Setters return this for chaining. show() builds one PaymentSelectedView or reuses the
 * existing one, detaches it from any old parent, refreshes it, and places it in a dialog whose
 * cancel and confirm buttons report to the listener. Tapping the account view first offers the tap
 * to the listener; if there is no listener or it returns false, the selector dialog closes and the
 * account list opens. Picking an account updates the selection, and closing the list reopens the
 * selector. The dialog field tracks the dialog on screen.
 */
package so.ofo.abroad.ui.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.widget.DialogController;

/**
 * 选择支付方式
 */

public class PaymentSelector {

    /**
     * Set by show() and cleared by dismiss() after it closes a dialog that is showing.
     */
    private DialogController dialog;
    private Activity activity;
    private String title;
    private PaymentAccount selectedAccount;
    private PaymentSelectListener listener;

    /**
     * 付款方式类型
     */
    private int payType = 2;
    /**
     * 提示文本
     */
    private String tip;
    /**
     * 提示后的操作文字
     */
    private String tipAction;
    /**
     * 显示已选择账户的view
     */
    private PaymentSelectedView paymentSelectedView;
    /**
     * 没有账户时，就不显示
     */
    private boolean accountVisible = true;

    public PaymentSelector(Activity activity) {
        this.activity = activity;
    }

    public PaymentSelector setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        // A null title is shown as an empty string.
        return title == null ? "" : title;
    }

    public PaymentSelector setSelectedAccount(PaymentAccount account) {
        this.selectedAccount = account;
        // Refreshes immediately, so an open dialog shows the new account; before the first show()
        // there is no view and nothing changes.
        refreshView();
        return this;
    }

    public PaymentSelector setListener(PaymentSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置参数
     * @param payType
     */
    public PaymentSelector setPayType(int payType, String tip, String tipAction) {
        this.payType = payType;
        this.tip = tip;
        this.tipAction = tipAction;
        return this;
    }

    /**
     * 设置控件是否可见，如果selectedAccount为null就不显示
     * @param visible
     * @return
     */
    public PaymentSelector setAccountVisible(boolean visible) {
        this.accountVisible = visible;
        return this;
    }

    private boolean hasAccount() {
        return selectedAccount != null;
    }

    public void show() {
        // Closes any dialog already open, so at most one selector dialog is shown.
        dismiss();

        if (paymentSelectedView == null) {
            paymentSelectedView = new PaymentSelectedView(activity);
            paymentSelectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The listener returns true to take over the tap; short-circuiting means the
                    // list opens when there is no listener or the listener returns false.
                    if (listener == null || !listener.onPaymentViewClick(PaymentSelector.this)) {
                        showAccountList();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        // The reused view may still belong to an earlier dialog's layout, and Android will not add
        // a view that already has a parent.
        ViewParent parent = paymentSelectedView.getParent();
        if (parent != null && parent instanceof ViewGroup) {//移除已有的view
            ((ViewGroup) parent).removeView(paymentSelectedView);
        }
        refreshView();

        // The new dialog is kept so isShowing and dismiss can act on it.
        dialog = DialogHelper.showCustomViewDialog(activity,
                R.mipmap.dialog_right, 0, getTitle(), paymentSelectedView,
                R.string.cancel, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (listener != null)
                            listener.onCancel(PaymentSelector.this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, R.string.confirm, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        //确定，这里会返回原来的selectedAccount，
                        if (listener != null) {
                            // The account passed may be null when none was ever selected.
                            listener.onConfirm(PaymentSelector.this, selectedAccount);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    /**
     * 刷新view
     */
    private void refreshView() {
        if (paymentSelectedView != null) {
            paymentSelectedView.setData(selectedAccount);
            // Example: an account is set but setAccountVisible(false) was called, so the view is
            // GONE.
            paymentSelectedView.setVisibility((hasAccount() && accountVisible) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 显示选择的列表
     */
    public void showAccountList() {
        // The selector dialog is closed while the list is open; the list's dismiss listener brings
        // it back.
        dismiss();
        if (payType == 1 && tip != null) {
        }
        DialogUtils.showPaymentAccountDialog(activity, activity.getString(R.string.select_payment_option),
                payType != 2/*selectMode*/, true, false/*addAble*/,
                0, selectedAccount != null ? selectedAccount.getId() : null, "", "",
                "", null, null, new PaymentAccountClickListener() {
                    @Override
                    public void onSelect(PaymentAccount paymentAccount) {
                        //选择了一个账户
                        PaymentSelector.this.setSelectedAccount(paymentAccount);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //显示当前窗口
                PaymentSelector selector = PaymentSelector.this;
                // Runs each time the list closes, whether or not an account was picked; show()
                // rebuilds the dialog with the latest selection.
                selector.show();
                // At most one of the following branches runs, because each later isRightClass
                // check also requires handled to be false.
                boolean handled = false;
                if (VdsAgent.isRightClass("so/ofo/abroad/ui/wallet/PaymentSelectedDialog", "show", "()V",
                        "android/app/Dialog")) {
                    VdsAgent.showDialog((Dialog) (Object) selector);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/ui/wallet/PaymentSelectedDialog", "show", "()V",
                        "android/widget/Toast")) {
                    VdsAgent.showToast((Toast) (Object) selector);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/ui/wallet/PaymentSelectedDialog", "show", "()V",
                        "android/app/TimePickerDialog")) {
                    VdsAgent.showDialog((TimePickerDialog) (Object) selector);
                    handled = true;
                }
                if (!handled && VdsAgent.isRightClass("so/ofo/abroad/ui/wallet/PaymentSelectedDialog", "show", "()V",
                        "android/widget/PopupMenu")) {
                    VdsAgent.showPopupMenu((PopupMenu) (Object) selector);
                }
            }
        });
    }

    public void dismiss() {
        // A dialog closed some other way is not showing, so it stays referenced until the next
        // show() replaces it.
        if (isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isShowing() {
        // True only when a dialog exists and DialogController reports it as showing.
        return dialog != null && dialog.isShowing();
    }

    /**
     * onPaymentViewClick returns true when the listener has handled the tap itself, which stops
     * the account list from opening.
     */
    public interface PaymentSelectListener {
        //确定，返回选择的account
        void onConfirm(PaymentSelector paymentSelector, PaymentAccount paymentAccount);
        //支付信息view点击
        boolean onPaymentViewClick(PaymentSelector paymentSelector);
        //取消
        void onCancel(PaymentSelector paymentSelector);
    }
}
