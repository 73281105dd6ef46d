/*
 * Shows the user's payment accounts in a list with an empty-state view and sends list actions to a
 * PaymentListContract.Presenter. PaymentListPresenter is created in onCreate, and the presenter
 * field, set only through setPresenter, must be in place before start is called. A long press
 * opens a three-item menu whose index picks set-default, check or delete. Results come back
 * through updateAccounts, showSuccess, showError and showCheckResult, and the presenter is
 * destroyed in onDestroy.
 */
package so.ofo.abroad.ui.payment.paymentList;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CheckPaymentBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * The user's payment methods. A long press offers making one the default, checking it or
 * removing it; the button below adds another.
 */
public class PaymentActivity extends BaseCommonTitleActivity implements PaymentListContract.View2,
        PayAccountShowAdapter.ItemLongClickListener {
    /**
     * Visible exactly when the last account list received was null or empty.
     */
    private View emptyView;
    private PayAccountShowAdapter adapter;
    private PaymentListContract.Presenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.wallet_payment_methods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        emptyView = findViewById(R.id.payment_empty_tv);
        RecyclerView accountList = (RecyclerView) findViewById(R.id.payment_rv);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no accounts until showAccounts or updateAccounts supplies them.
        adapter = new PayAccountShowAdapter(this, null);
        adapter.setItemLongClickListener(this);
        accountList.setAdapter(adapter);
        findViewById(R.id.payment_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumper.toAddPayMethodSelect(PaymentActivity.this, "PaymentList");
            }
        });
        new PaymentListPresenter(this);
        presenter.start();
    }

    @Override
    public void onItemLongClick(final PaymentAccount account, int position) {
        // The order of this array fixes the meaning of which below: 0 sets the default, 1 checks,
        // 2 deletes.
        String[] actions = {getString(R.string.payment_set_default), getString(R.string.payment_check),
                getString(R.string.payment_delete)};
        new AlertDialog.Builder(this).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    presenter.setDefaultAccount(account);
                } else if (which == 1) {
                    presenter.checkAccount(account);
                } else {
                    // Any index above 1 deletes; with three items, that is only index 2.
                    presenter.deleteAccount(account);
                }
            }
        }).show();
    }

    @Override
    public void setPresenter(PaymentListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(List<PaymentAccount> accounts) {
        // The first load and later updates share one path, so both keep the empty view in step.
        updateAccounts(accounts);
    }

    @Override
    public void updateAccounts(List<PaymentAccount> accounts) {
        // For example, an empty list shows the empty view and hands the adapter that empty list; a
        // null list is passed to the adapter as is.
        emptyView.setVisibility(accounts == null || accounts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.setAccounts(accounts);
        // The whole list is redrawn after every update.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        DialogHelper.showErrorDialog(this, error, null);
    }

    @Override
    public void showSuccess(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showCheckResult(CheckPaymentBean checkPaymentBean, PaymentAccount account) {
        // The check result bean is not read; the dialog only names the account.
        DialogHelper.showSuccessDialog(this, getString(R.string.payment_check_ok, account.getShowAccountName()), null);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Pairs with start in onCreate and runs before the base class tears the activity down.
        presenter.destroy();
        super.onDestroy();
    }
}
