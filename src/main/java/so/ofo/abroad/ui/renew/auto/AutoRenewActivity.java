/*
 * Reads the pass from the intent and closes at once when it is missing. Tapping cancel takes one
 * of two paths. A pass with isGmp other than 1 that keeps days on cancel first asks the presenter
 * for those days, and showExtraDays then opens the confirm dialog with them. Every other pass goes
 * straight to the confirm dialog with a fixed text. Confirming calls cancelGmp or cancelRenew by
 * the same isGmp test, and both success callbacks show a toast and close the screen.
 */
package so.ofo.abroad.ui.renew.auto;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CancelRenewBean;
import so.ofo.abroad.bean.ExtraDayBean;
import so.ofo.abroad.bean.PassInfo;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Manages the automatic renewal of the pass in OBJECT_PASS_INFO: cancel it (after showing the days
 * that stay when the pass keeps them), or cancel a green pass.
 */
public class AutoRenewActivity extends BaseCommonTitleActivity implements RenewAutoView {
    private PassInfo passInfo;
    private RenewAutoPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.auto_renew_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_renew);
        passInfo = getIntent().getParcelableExtra("OBJECT_PASS_INFO");
        presenter = new RenewAutoPresenter(this);
        // A missing extra finishes the screen before any text is filled in or any listener is set.
        if (passInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.auto_renew_name_tv)).setText(passInfo.getName());
        ((TextView) findViewById(R.id.auto_renew_date_tv)).setText(passInfo.getDate());
        findViewById(R.id.auto_renew_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isGmp of 1 always skips the extra-day lookup, even when cancelStay is set.
                if (passInfo.getIsGmp() != 1 && passInfo.isCancelStay()) {
                    presenter.loadExtraDays(passInfo.getPolicyId(), passInfo.getCancelType());
                } else {
                    confirmCancel(getString(R.string.auto_renew_cancel_confirm));
                }
            }
        });
    }

    /**
     * Both paths share this dialog, so the confirm handler checks isGmp again instead of depending
     * on how it was reached.
     */
    private void confirmCancel(String message) {
        DialogHelper.showTwoButtonDialogIconless(this, R.string.auto_renew_cancel, message, R.string.cancel, null,
                R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (passInfo.getIsGmp() == 1) {
                            presenter.cancelGmp();
                        } else {
                            presenter.cancelRenew(passInfo.getPolicyId());
                        }
                    }
                });
    }

    @Override
    public void showCancelRenew(CancelRenewBean bean) {
        ToastUtils.showShortRes(R.string.auto_renew_cancelled);
        // A non-empty research URL from the server opens in a web view before this screen closes;
        // a null bean or an empty URL just closes the screen.
        if (bean != null && !TextUtils.isEmpty(bean.getResearchUrl())) {
            PageJumper.toCommonWebview(this, bean.getResearchUrl(), null);
        }
        finish();
    }

    @Override
    public void showExtraDays(ExtraDayBean bean) {
        // The remaining day count and its unit are joined by one space into the first template
        // argument; the date is the second.
        confirmCancel(getString(R.string.auto_renew_extra_days, bean.getRemainingDay() + " " + bean.getHaveUnit(), bean.getDate()));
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
    public void onGmpCancelSuccess() {
        ToastUtils.showShortRes(R.string.auto_renew_cancelled);
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
