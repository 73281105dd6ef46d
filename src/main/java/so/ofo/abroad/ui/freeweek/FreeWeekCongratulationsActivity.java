/*
 * Shows the congratulations screen with a share button and a done button. Nothing is loaded when
 * the screen opens. A share tap asks the presenter for the message, which comes back through
 * showShareMsg and goes out through FreeWeekActivity's share helper. The done button just closes
 * the screen.
 */
package so.ofo.abroad.ui.freeweek;

import android.os.Bundle;
import android.view.View;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;

/**
 * Shown once the free week has started; offers to share it with friends.
 */
public class FreeWeekCongratulationsActivity extends BaseCommonTitleActivity implements FreeWeekShareView {
    private FreeWeekSharePresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.wallet_free_week;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_week_congratulations);
        // Created before the listeners are set, though they only use it when tapped.
        presenter = new FreeWeekSharePresenter(this, this);
        findViewById(R.id.free_week_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getFreeShareMsg();
            }
        });
        findViewById(R.id.free_week_done_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
    public void showShareMsg(ShareBean bean) {
        // Reuses FreeWeekActivity's helper, so a null message is skipped the same way it is there.
        FreeWeekActivity.share(this, bean);
    }
}
