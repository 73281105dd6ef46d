/*
 * Runs the onboarding step screen. A list adapter shows the step's titles, free-week entry,
 * policies and top-up packages, and a single pay button acts on whichever row is selected.
 * showStep supplies the rows and also stores the payment account that onClick needs; with no
 * account, every click leads to adding a payment method first. The presenter field is set only
 * through attachView, so it must be in place by the time onCreate uses it, right after
 * AddPaymentPresenter is constructed. showEmpty is called on it in onDestroy.
 */
package so.ofo.abroad.ui.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.OneLastStepBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.PolicyListItem;
import so.ofo.abroad.bean.TopUpPackage;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.widget.ButtonLoadingView;

/**
 * "One last step" before the first ride: buy a pass or top up, with the payment account of the
 * step. AddPaymentPresenter drives it; its calls mean (see AddPaymentPresenter): showError = pass
 * bought (no days = not paid), enableButton = top-up over, disableButton = payment account added,
 * set*Text/setHint/setImageUrl/setLink = a message to show.
 */
public class OnboardingActivity extends BaseCommonTitleActivity implements OnboardingContract.OnboardingPresenter,
        View.OnClickListener {
    /**
     * Owns the rows and the current selection that onClick reads.
     */
    private OnboardingAdapter adapter;
    private ButtonLoadingView payButton;
    /**
     * Null until showStep delivers a step that has an account; while it is null, onClick opens the
     * add-payment-method page instead of paying.
     */
    private PaymentAccount paymentAccount;
    /**
     * Set only through attachView; every load, purchase and cleanup on this screen goes through
     * it.
     */
    private OnboardingContract.OnboardingView presenter;

    @Override
    public int getTitleRes() {
        return R.string.onboarding_screen_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.onboarding_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnboardingAdapter(this);
        recyclerView.setAdapter(adapter);
        payButton = (ButtonLoadingView) findViewById(R.id.onboarding_pay_btn);
        payButton.setOnClickListener(this);
        // The instance is not kept here; the field is filled through attachView, which must have
        // run before the next line.
        new AddPaymentPresenter(this);
        // registers the add-payment receiver, then loads the step
        presenter.showLoading();
        presenter.hideLoading();
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the user has picked a row.
        Object selected = adapter.getSelectedItem();
        if (selected == null) {
            return;
        }
        // The account check comes before the type checks, so any selection made without an account
        // opens the add-payment-method page with source Onboarding.
        if (paymentAccount == null) {
            PageJumper.toAddPayMethodSelect(this, "Onboarding");
        } else if (selected instanceof PolicyListItem) {
            final String policyId = ((PolicyListItem) selected).getPolicyId();
            // A policy goes through showDialog first. Its onSuccess reads paymentAccount when it
            // runs, not when it was created, so a showStep in between changes which account id is
            // sent. onError also falls back to adding a payment method.
            presenter.showDialog(policyId, new OnboardingContract.OnboardingCallback() {
                @Override
                public void onSuccess() {
                    presenter.showPolicy(policyId, paymentAccount.getId(), false, "1", "");
                }

                @Override
                public void onError() {
                    PageJumper.toAddPayMethodSelect(OnboardingActivity.this, "Onboarding");
                }
            });
        } else if (selected instanceof TopUpPackage) {
            // A top-up package skips the dialog; any other row type is ignored.
            presenter.showPassDetail(((TopUpPackage) selected).getId(), paymentAccount.getId(), "");
        }
    }

    @Override
    public void attachView(OnboardingContract.OnboardingView onboardingView) {
        presenter = onboardingView;
    }

    @Override
    public void showError(String message) {
        // A null or empty message is read as failure and keeps the screen open. Any text at all
        // counts as a bought pass and closes the screen, and the text itself is not shown.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showShortRes(R.string.payment_failed_try_again);
        } else {
            ToastUtils.showShortRes(R.string.onboarding_pass_bought);
            finish();
        }
    }

    @Override
    public void showCancelMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showStep(OneLastStepBean stepBean) {
        // A null step leaves both the list and the stored account as they were.
        if (stepBean != null) {
            paymentAccount = stepBean.getPaymentAccount();
            adapter.setData2(stepBean.getTitles(), stepBean.getFreeweek(), stepBean.getPolicyList(), stepBean.getTopups());
        }
    }

    @Override
    public void setPrimaryText(String primaryText) {
        ToastUtils.showShort(primaryText);
    }

    @Override
    public void setSecondaryText(String secondaryText) {
        ToastUtils.showShort(secondaryText);
    }

    @Override
    public void setButtonText(String buttonText) {
        // The only text setter that changes the layout; the other setters, image URL and link
        // included, only toast their value.
        payButton.setButtonText(buttonText);
    }

    @Override
    public void setHint(String hint) {
        ToastUtils.showShort(hint);
    }

    @Override
    public void setImageUrl(String imageUrl) {
        ToastUtils.showShort(imageUrl);
    }

    @Override
    public void setLink(String link) {
        ToastUtils.showShort(link);
    }

    @Override
    public void showProgress() {
        payButton.showLoading();
    }

    @Override
    public void hideProgress() {
        // Only swaps the button back to its text; enableButton is the sole place here that changes
        // its enabled state.
        payButton.showText();
    }

    @Override
    public void enableButton() {
        payButton.setButtonEnabled(true);
    }

    @Override
    public void disableButton() {
        // A payment account was added: load the step again to pick it up.
        presenter.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Called before the base class tears the activity down.
        presenter.showEmpty();
        super.onDestroy();
    }
}
