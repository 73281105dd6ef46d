/*
 * Lists the user's coupons in tabs. The CouponPresenterImpl constructor binds itself through
 * setPresenter, and onCreate then asks it for page 1. showCoupons builds one CouponListFragment
 * per title in the order the server gives, each with that title's coupons, and attaches them to
 * the tab indicator and view pager.
 */
package so.ofo.abroad.ui.wallet.coupons;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CouponsBeanListBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.widget.TabLayoutIndicator;

/**
 * The user's coupons, one tab per category the server names.
 */
public class CouponListActivity extends BaseCommonTitleActivity implements CouponContract.CouponView {
    private CouponContract.CouponPresenter presenter;

    @Override
    public int getTitleRes() {
        return R.string.wallet_coupons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // The constructor is expected to call setPresenter, as the next line uses the field at
        // once.
        new CouponPresenterImpl(this);
        presenter.loadPage(1);
    }

    @Override
    public void setPresenter(CouponContract.CouponPresenter presenter) {
        this.presenter = presenter;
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showCoupons(CouponsBeanListBean bean) {
        String[] titles = bean == null ? null : bean.getTitlesArray();
        // A missing response and an empty title list both show only the empty text, and the tabs
        // are never set up.
        if (titles == null || titles.length == 0) {
            findViewById(R.id.coupon_empty_tv).setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (String title : titles) {
            // Each fragment gets its own copy of the titles map, so no two fragments share one map
            // instance.
            fragments.add(CouponListFragment.newInstance(bean.getCouponHashMap().get(title),
                    new HashMap<>(bean.getTitles())));
        }
        TabLayoutIndicator indicator = (TabLayoutIndicator) findViewById(R.id.coupon_tab);
        // Tabs and pages are matched by index: titles[i] is the label of fragments.get(i).
        indicator.setupWithViewPager((ViewPager) findViewById(R.id.coupon_vp), titles,
                getSupportFragmentManager(), fragments);
    }
}
