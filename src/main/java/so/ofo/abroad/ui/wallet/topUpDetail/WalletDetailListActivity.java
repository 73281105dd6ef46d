/*
 * Shows a tabbed screen of wallet transaction lists, with one WalletDetailListFragment per kind of
 * transaction. Titles and fragments are built in two parallel lists in the same order, so each
 * tab's title and page share an index. The pass tab is appended last, only when the intent asks
 * for it.
 */
package so.ofo.abroad.ui.wallet.topUpDetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.widget.TabLayoutIndicator;

/**
 * Wallet transactions, one tab per kind: balance and deposit, plus passes when
 * PAGE_IS_SHOW_PASS is set.
 */
public class WalletDetailListActivity extends BaseCommonTitleActivity {
    /** The "type" sent to /walletDetails for each tab. */
    private static final String TYPE_BALANCE = "1";
    /**
     * Each tab's fragment gets its type code through newInstance.
     */
    private static final String TYPE_DEPOSIT = "2";
    private static final String TYPE_PASS = "3";

    @Override
    public int getTitleRes() {
        return R.string.wallet_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail_list);
        boolean showPass = getIntent().getBooleanExtra("PAGE_IS_SHOW_PASS", false);
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        titles.add(getString(R.string.wallet_detail_balance));
        fragments.add(WalletDetailListFragment.newInstance(TYPE_BALANCE));
        titles.add(getString(R.string.wallet_deposit));
        fragments.add(WalletDetailListFragment.newInstance(TYPE_DEPOSIT));
        // Without the extra, only the balance and deposit tabs exist. The pass tab is always third
        // when present.
        if (showPass) {
            titles.add(getString(R.string.wallet_pass));
            fragments.add(WalletDetailListFragment.newInstance(TYPE_PASS));
        }
        TabLayoutIndicator indicator = (TabLayoutIndicator) findViewById(R.id.wallet_detail_tab);
        // The titles array and the fragment list must have the same length and order, or tab
        // labels and pages go out of step.
        indicator.setupWithViewPager((ViewPager) findViewById(R.id.wallet_detail_vp),
                titles.toArray(new String[titles.size()]), getSupportFragmentManager(), fragments);
    }
}
