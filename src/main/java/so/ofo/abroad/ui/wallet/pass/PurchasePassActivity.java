/*
 * Pass purchase and renewal screen driven by PassPresenter and PassPurchaseDialog. onCreate reads
 * the pass id, free-week flag and group size from the intent, then loads the policy. showResult
 * installs the plan list, the adapter reports the chosen plan through onPolicyItem, and submit
 * sends the choice down one of several paths. The payment dialog calls back showPayButton, which
 * picks an account and asks for a renewal or a purchase. Success arrives through showDays, while
 * showDialog, showDays and onPaymentAdded each reload the policy. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package so.ofo.abroad.ui.wallet.pass;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.PassInfo;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.callback.PolicyCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * Ride passes: the current pass and the plans on offer. A chosen plan is bought (or the current
 * one renewed, or another one taken as its period) with a payment method picked in the payment
 * dialog; a group plan first asks how many people, unless FLAG_GROUP_PASS already brings that
 * number; a student plan first checks the student e-mail.
 */
public class PurchasePassActivity extends BaseCommonTitleActivity implements PassView, PassPaymentView, PolicyCallback {
    private RecyclerView policyList;
    private View progress;
    private ButtonLoadingView submitButton;
    private PassPresenter presenter;
    private PassPurchaseDialog purchaseDialog;
    /**
     * Last loaded policy, null until showResult runs. Its PassInfo, when present, describes the
     * pass the user already holds.
     */
    private PassPolicy passPolicy;
    /**
     * Cleared on every reload, so a plan has to be picked again after a refresh.
     */
    private PolicyListItem selectedItem;
    /**
     * Payment method chosen in the dialog. While it is null, showPayButton falls back to the
     * policy's own pay method.
     */
    private PaymentAccount account;
    private String passId;
    private boolean isFreeWeek;
    /**
     * Group size from FLAG_GROUP_PASS. The default 0 means the size still has to be asked.
     */
    private int groupMembers;

    @Override
    public int getTitleRes() {
        return R.string.wallet_pass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pass);
        passId = getIntent().getStringExtra("FLAG_PASS_ID");
        isFreeWeek = getIntent().getBooleanExtra("FLAG_IS_FREE_WEEK", false);
        groupMembers = getIntent().getIntExtra("FLAG_GROUP_PASS", 0);
        policyList = (RecyclerView) findViewById(R.id.pass_policy_rv);
        policyList.setLayoutManager(new LinearLayoutManager(this));
        progress = findViewById(R.id.pass_progress);
        submitButton = (ButtonLoadingView) findViewById(R.id.pass_submit_btn);
        submitButton.setButtonText(R.string.pass_purchase_button);
        // The button stays disabled until the presenter calls setSubmitEnabled.
        submitButton.setButtonEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        purchaseDialog = new PassPurchaseDialog(this, this);
        presenter = new PassPresenter(this, this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        presenter.registerReceiver();
        presenter.loadPassPolicy(passId, isFreeWeek);
    }

    /**
     * Renewal means a pass is already held and this is not the free-week flow, so a free-week
     * screen never renews.
     */
    private boolean isRenewal() {
        return passPolicy != null && passPolicy.getPassInfo() != null && !isFreeWeek;
    }

    /**
     * The checks run in order and the first match wins. For example, a renewing user who picks a
     * different plan goes to changePeriodicity even if that plan is a group plan, while an
     * unbuyable student plan is caught before any other check.
     */
    private void submit() {
        if (selectedItem == null) {
            ToastUtils.showShortRes(R.string.pass_choose_plan);
        } else if (selectedItem.getCategory() == PolicyListItem.CATEGORY_STUDENT_PASS && !selectedItem.isCanBuy()) {
            askStudentEmail();
        } else if (isRenewal() && !selectedItem.getPolicyId().equals(passPolicy.getPassInfo().getPolicyId())) {
            presenter.changePeriodicity(selectedItem.getPolicyId(), String.valueOf(selectedItem.getCategory()), selectedItem.getPacketId());
        } else if (selectedItem.getCategory() == PolicyListItem.CATEGORY_GROUP_PASS && groupMembers > 0) {
            showPayDialog(true, String.valueOf(groupMembers));
        } else if (selectedItem.getCategory() == PolicyListItem.CATEGORY_GROUP_PASS) {
            // The group currency is used when set, falling back to the plan's currency when it is
            // empty.
            String currency = TextUtils.isEmpty(selectedItem.getGroupCurrency()) ? selectedItem.getCurrency() : selectedItem.getGroupCurrency();
            purchaseDialog.showGroupPassDialog(currency, selectedItem.getGroupPriceList(), true, true, 0);
        } else {
            // Every other plan is paid for one person, "1".
            showPayDialog(false, "1");
        }
    }

    /** A student plan is sold once the user's student e-mail is checked. */
    private void askStudentEmail() {
        final EditText input = new EditText(this);
        input.setHint(R.string.pass_student_email_hint);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        DialogHelper.showCustomViewDialog(this, R.mipmap.dialog_right, R.string.pass_student_email_title, selectedItem.getNotBuyContent(),
                input, R.string.cancel, null, R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address is trimmed and handed to the presenter; nothing else is
                        // checked here.
                        presenter.sendEmailCode(0, input.getText().toString().trim());
                    }
                });
    }

    private void showPayDialog(boolean isGroup, String nums) {
        // The dialog's second flag is !isRenewal(), so it is false whenever the user is renewing.
        purchaseDialog.showPurchaseDialog(isGroup, !isRenewal(), selectedItem.getPolicyId(), nums);
    }

    @Override
    public void onPolicyItem(PolicyListItem policy) {
        // The dialog keeps its own copy of the selection as well.
        selectedItem = policy;
        purchaseDialog.setPolicyItem(policy);
    }

    @Override
    public void onRefresh() {
        // Opens auto-renew with the current pass info, or null if the policy hasn't loaded.
        PageJumper.toAutoRenew(this, passPolicy == null ? null : passPolicy.getPassInfo(), passId);
    }

    @Override
    public void showPaymentAccount(PaymentAccount creditCard) {
        account = creditCard;
    }

    @Override
    public void showPayButton(ButtonLoadingView payView, String nums) {
        // The dialog's account wins. Otherwise passPolicy is dereferenced, so the policy must have
        // loaded by the time the dialog calls back.
        PaymentAccount payAccount = account != null ? account : passPolicy.getPayMethod();
        if (payAccount == null) {
            ToastUtils.showShortRes(R.string.select_payment_option);
            return;
        }
        // An empty packet id is sent as "0".
        String packetId = TextUtils.isEmpty(selectedItem.getPacketId()) ? "0" : selectedItem.getPacketId();
        boolean isGroup = selectedItem.getCategory() == PolicyListItem.CATEGORY_GROUP_PASS;
        // Only non-group plans take the renewal call. A group plan is always purchased, even by a
        // renewing user.
        if (isRenewal() && !isGroup) {
            presenter.renewPass(selectedItem.getPolicyId(), payAccount.getId(), nums, "", packetId);
        } else {
            presenter.purchasePassWithPacket(selectedItem.getPolicyId(), payAccount.getId(), isFreeWeek, nums, "", packetId);
        }
        // The dialog closes as soon as the request is sent, not when it succeeds; the outcome
        // arrives later through the presenter callbacks.
        purchaseDialog.getDialog().dismiss();
    }

    @Override
    public void showPayStatus(int status) {
        // Reopens the single-person payment dialog whatever status is given.
        showPayDialog(false, "1");
    }

    @Override
    public void showPayError(int count) {
        // Reopens the group payment dialog for count people.
        showPayDialog(true, String.valueOf(count));
    }

    @Override
    public void showPaymentLoading() {
    }

    @Override
    public void showMessage(String message) {
        // Sends the message on to the add-card page, tagged with this screen as its origin.
        PageJumper.toAddCreditCard(this, "PurchasePass", message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showDialog(String title, String content) {
        // Closing the dialog reloads the policy.
        DialogHelper.showSuccessDialog(this, title + "\n" + content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });
    }

    @Override
    public void setSubmitEnabled(boolean submitEnabled) {
        // Clears both busy states that setProgressVisible can set, the page progress and the
        // button spinner, then re-enables the button.
        progress.setVisibility(View.GONE);
        submitButton.showText();
        submitButton.setButtonEnabled(true);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // true shows the page-wide progress view, and false shows the spinner on the button.
        // Either way the button is disabled until setSubmitEnabled.
        if (visible) {
            progress.setVisibility(View.VISIBLE);
        } else {
            submitButton.showLoading();
        }
        submitButton.setButtonEnabled(false);
    }

    @Override
    public void showEmptyState() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideEmptyState() {
        LoadingUtils.dismissLoading();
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
    public void showNotice(String passDesc) {
        DialogHelper.showErrorDialog(this, passDesc, null);
    }

    @Override
    public void showTitle(String name) {
        ToastUtils.showShort(name);
    }

    @Override
    public void showPrice(String prependPrefix) {
        DialogHelper.showErrorDialog(this, prependPrefix, null);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void showResult(BaseBean baseBean) {
        // The cast assumes the presenter delivers a Bean<PassPolicy>; any other bean type throws
        // ClassCastException.
        passPolicy = ((Bean<PassPolicy>) baseBean).getValues();
        // A new adapter replaces the old list, so the previous selection is dropped along with it.
        selectedItem = null;
        PassPolicyAdapter adapter = new PassPolicyAdapter(this, passPolicy);
        adapter.setSelectListener(this);
        policyList.setAdapter(adapter);
        PassInfo passInfo = passPolicy == null ? null : passPolicy.getPassInfo();
        // Uses the same rule as isRenewal to choose the label: renew for a held pass outside the
        // free-week flow, purchase otherwise.
        submitButton.setButtonText(passInfo != null && !isFreeWeek ? R.string.pass_renew_button : R.string.pass_purchase_button);
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void refreshPage() {
        presenter.loadPassPolicy(passId, isFreeWeek);
    }

    @Override
    public void showDays(String days) {
        // On free-week success the screen jumps to the congratulations page and closes without any
        // dialog.
        if (isFreeWeek) {
            PageJumper.toFreeWeekCongratulations(this);
            finish();
            return;
        }
        // With empty days the generic bought message is shown, otherwise the message that includes
        // the days.
        String message = TextUtils.isEmpty(days) ? getString(R.string.pass_bought) : getString(R.string.pass_bought_days, days);
        DialogHelper.showSuccessDialog(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
            }
        });
    }

    @Override
    public void onPaymentAdded() {
        // Clearing the cached account makes the next payment fall back to the reloaded policy's
        // pay method.
        account = null;
        refreshPage();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the presenter is released.
        presenter.unregisterReceiver();
        presenter.release();
        super.onDestroy();
    }
}
