/*
 * Loads the free week offer through the presenter and lists what it includes, with a button to the
 * pass purchase screen and a share button. Sharing asks the presenter for a share message, which
 * comes back through showShareMsg. The static share helper is also used by
 * FreeWeekCongratulationsActivity.
 */
package so.ofo.abroad.ui.freeweek;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.FreeWeekBean;
import so.ofo.abroad.bean.ShareBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;

/**
 * The free week offer: what it includes, a button to take it (the free-week pass) and one to
 * share it.
 */
public class FreeWeekActivity extends BaseCommonTitleActivity implements FreeWeekView {
    private ListView contentList;
    private FreeWeekPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.wallet_free_week;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_week);
        contentList = (ListView) findViewById(R.id.free_week_lv);
        findViewById(R.id.free_week_get_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the pass purchase screen; this screen reads nothing back from it.
                PageJumper.toPurchasePass(FreeWeekActivity.this, "", true);
            }
        });
        findViewById(R.id.free_week_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getFreeShareMsg();
            }
        });
        // The click listeners read presenter only when tapped, and by then it has been set here.
        presenter = new FreeWeekPresenter(this, this);
        presenter.getFreeMsg();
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
    public void showError(String error) {
        DialogHelper.showErrorDialog(this, error, null);
    }

    @Override
    public void showFreeWeek(Bean bean) {
        FreeWeekBean freeWeek = (FreeWeekBean) bean.getValues();
        // A response with no values leaves the list as it was.
        if (freeWeek != null) {
            contentList.setAdapter(new FreeWeekAdapter(this, freeWeek.getContents()));
        }
    }

    @Override
    public void showShareMsg(ShareBean bean) {
        share(this, bean);
    }

    /** Hands the share text to the apps that can send it. */
    static void share(BaseCommonTitleActivity activity, ShareBean bean) {
        // A null message shares nothing and shows no error.
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, bean.getContent());
        // Wrapping the intent in a chooser titled with free_week_share lets the rider pick the
        // sending app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.free_week_share)));
    }
}
