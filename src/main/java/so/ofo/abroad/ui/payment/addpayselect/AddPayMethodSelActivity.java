/*
 * Lists the payment methods given to showPaymentMethods and routes a tap. The bank-card entry
 * opens the card form and closes this screen; any other entry goes to the callback's
 * onAuthRequested. PaymentSelectPresenter is created in onCreate, and the callback must be set
 * through setPresenter before onPayClicked is called on the line after. Success toasts and
 * finishes, while finishView finishes without a message.
 */
package so.ofo.abroad.ui.payment.addpayselect;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PayMethod;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.payment.PayMethodEnum;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Adds a payment method: where the country offers several kinds the user picks one (a card opens
 * the card page, a wallet is authorised), otherwise it goes straight to the card page.
 */
public class AddPayMethodSelActivity extends BaseCommonTitleActivity implements PaymentSelectContract.PaymentSelectView {
    private PaymentMethodAdapter adapter;
    private PaymentSelectContract.PaymentSelectCallback callback;

    @Override
    public int getTitleRes() {
        return R.string.add_pay_method_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pay_method_sel);
        ListView methodList = (ListView) findViewById(R.id.pay_method_lv);
        // Starts with no methods; the list stays empty until showPaymentMethods fills it.
        adapter = new PaymentMethodAdapter(this, null);
        methodList.setAdapter(adapter);
        methodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayMethod method = (PayMethod) adapter.getItem(position);
                // Only an id equal to the bank-card id opens the card form; every other method is
                // sent for authorisation.
                if (PayMethodEnum.BANK_CARD.getId().equals(method.getId())) {
                    PageJumper.toAddCreditCard(AddPayMethodSelActivity.this, "PaymentSelection", "");
                    // Finished right after the card form is started, so going back from that form
                    // skips this list.
                    finish();
                } else {
                    callback.onAuthRequested(method.getId());
                }
            }
        });
        new PaymentSelectPresenter(this);
        // Needs callback to be set already, and setPresenter is the only place that sets it.
        callback.onPayClicked();
    }

    @Override
    public void showMessage(String tips) {
        // A null or empty tip falls back to the load-failed text.
        ToastUtils.showShort(TextUtils.isEmpty(tips) ? getString(R.string.add_pay_method_load_failed) : tips);
    }

    @Override
    public void showPaymentMethods(List<PayMethod> payMethods) {
        adapter.setMethods(payMethods);
    }

    @Override
    public void setPresenter(PaymentSelectContract.PaymentSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showError(String errMsg) {
        DialogHelper.showErrorDialog(this, errMsg, null);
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
    public void navigateToSuccess() {
        ToastUtils.showShortRes(R.string.add_pay_method_added);
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finishView() {
        finish();
    }
}
