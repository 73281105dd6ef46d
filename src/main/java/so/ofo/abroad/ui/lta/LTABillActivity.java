/*
 * Hosts one bike-home stage and lets BikeHomePresenter drive it in state 4. The order comes from
 * the UseBikeBean in the intent, or else from the end info that LTABillPresenter fetches. The
 * activity serves as the presenter's view: showStage swaps the stage view into the container and
 * showMessage turns messages into toasts. The dialog, confirm and page callbacks do nothing. The
 * presenter is created in onCreate and reset in onDestroy, so it lives exactly as long as this
 * screen.
 */
package so.ofo.abroad.ui.lta;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.LTABillBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.userbike.home.BikeHomeContract;
import so.ofo.abroad.ui.userbike.home.BikeHomePresenter;
import so.ofo.abroad.ui.userbike.home.BikeStage;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * Pays the LTA rebalance fee of the order in USE_BIKE_BEAN, or of the one the server bills when
 * none is given, through the pay list stage. PayListPresenter closes it with RESULT_OK once paid.
 */
public class LTABillActivity extends BaseCommonTitleActivity implements BikeHomeContract.BikeHomeView {

    /**
     * Created in onCreate with this activity as both its context and its view.
     */
    private BikeHomePresenter homePresenter;
    private ViewGroup stageLayout;

    @Override
    public int getTitleRes() {
        return R.string.lta_title_pay_rebalancefee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lta_bill);
        // Holds at most one stage view at a time, because showStage clears it before adding.
        stageLayout = (ViewGroup) findViewById(R.id.id_lta_bill_stage_layout);
        homePresenter = new BikeHomePresenter(this, this);
        UseBikeBean bean = getIntent().getParcelableExtra("USE_BIKE_BEAN");
        if (bean != null) {
            // This is the same state the fetched bill uses below, so both paths reach the
            // presenter the same way; no request is made when the intent already carries the
            // order.
            homePresenter.setState(4, bean);
        } else {
            // The indicator is dismissed in every outcome: success, API error and IO error.
            LoadingUtils.showLoading(this);
            new LTABillPresenter().requestLTABill(new ResponseCallback() {
                @Override
                public void onSuccess(BaseBean response) {
                    LoadingUtils.dismissLoading();
                    // Unchecked cast: the callback receives the base type, and this request is
                    // taken to answer with a Bean of LTABillBean.
                    Bean<LTABillBean> bill = (Bean<LTABillBean>) response;
                    // Only code 200 with a non-null body moves on. Any other code, or 200 with no
                    // values, goes to the API error handler with the server's code and message.
                    if (bill.getErrorCode() == 200 && bill.getValues() != null) {
                        homePresenter.setState(4, bill.getValues().getEndInfo());
                    } else {
                        ApiErrorHandler.showApiError(LTABillActivity.this, bill.getErrorCode(), bill.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable, int code) {
                    LoadingUtils.dismissLoading();
                    ApiErrorHandler.showIoError(LTABillActivity.this, throwable, code);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Reset before the base class tears the activity down.
        homePresenter.reset();
        super.onDestroy();
    }

    @Override
    public void showMessage(String title, String conter) {
        // The pay list stage calls this with nulls when it is built: nothing to show then.
        if (title != null || conter != null) {
            ToastUtils.showShort(conter == null ? title : conter);
        }
    }

    @Override
    public void showDialog(String title, String content, String button) {
    }

    @Override
    public void showConfirm(String message, boolean force) {
    }

    @Override
    public void showStage(BikeStage stage) {
        stageLayout.removeAllViews();
        // A stage that is not a View leaves the container empty, since it was cleared above.
        if (stage instanceof View) {
            stageLayout.addView((View) stage);
        }
    }

    @Override
    public void showPage(int page) {
    }
}
