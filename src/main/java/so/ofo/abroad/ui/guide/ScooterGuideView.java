/*
 * A four-page swipeable guide. The constructor inflates the container layout and all four page
 * layouts up front, then wires a ViewPager, a circle indicator and a confirm text. The pager
 * adapter returns the same prebuilt page views by position, so pages are never rebuilt. Selecting
 * the last page swaps the indicator for the confirm text. Page changes and confirm clicks are
 * forwarded to an optional GuideCallback. The click and page-select handlers are wrapped in paired
 * tracing enter and exit hooks.
 */
package so.ofo.abroad.ui.guide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import me.relex.circleindicator.CircleIndicator;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ViewUtils;
import so.ofo.abroad.widget.RecyclingPagerAdapter;

@NBSInstrumented
public class ScooterGuideView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private TextView confirmText;
    /**
     * Counts four pages and serves the views built by initPages.
     */
    private ScooterGuideView.GuidePagerAdapter pagerAdapter;
    private View firstPage;
    private View secondPage;
    private View thirdPage;
    private View fourthPage;
    /**
     * Optional; page changes and confirm clicks are simply not reported while it is null.
     */
    private ScooterGuideView.GuideCallback guideCallback;
    private ViewPager viewPager;
    private CircleIndicator pageIndicator;

    public ScooterGuideView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ScooterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScooterGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView();
    }


    private void initView() {
        View view = ViewUtils.inflate(context, R.layout.scooter_guide_view);
        // The pages must exist before setAdapter, because the adapter returns these fields;
        // created later, the pager would receive null views.
        this.initPages();
        viewPager = (ViewPager) view.findViewById(R.id.scooter_guides_viewpager);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        confirmText = (TextView) view.findViewById(R.id.id_guide_confirm_tv);

        confirmText.setOnClickListener(this);
        pageIndicator = (CircleIndicator) view.findViewById(R.id.scooter_guide_introIndicator);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // With four pages, position 3 hides the dots and shows the confirm text, and
                // moving back to 0 through 2 reverses this. ViewPager does not report the starting
                // page here, so the first page's visibility comes from the layout.
                if (position == pagerAdapter.getCount() - 1) {
                    pageIndicator.setVisibility(GONE);
                    confirmText.setVisibility(VISIBLE);
                } else {
                    pageIndicator.setVisibility(VISIBLE);
                    confirmText.setVisibility(GONE);
                }
                if (guideCallback != null) {
                    // The page count is passed so the callback can recognise the last page without
                    // knowing that there are four.
                    guideCallback.onPageChanged(position, pagerAdapter.getCount());
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.addView(view);
    }

    public void showLastPage() {
        // With four pages this moves to position 3, which also triggers onPageSelected and brings
        // up the confirm text.
        this.scrollToPage(this.pagerAdapter.getCount() - 1);
    }

    private void scrollToPage(int page) {
        // Pages outside 0 to 3 are ignored rather than passed to the pager.
        if (page >= 0 && page <= this.pagerAdapter.getCount() - 1) {
            this.viewPager.setCurrentItem(page);
        }

    }

    public void setGuideCallBack(ScooterGuideView.GuideCallback callback) {
        this.guideCallback = callback;
    }

    private void initPages() {
        this.firstPage = ViewUtils.inflate(context, R.layout.scooter_guide_first_page);
        this.secondPage = ViewUtils.inflate(context, R.layout.scooter_guide_second_page);
        this.thirdPage = ViewUtils.inflate(context, R.layout.scooter_guide_third_page);
        this.fourthPage = ViewUtils.inflate(context, R.layout.scooter_guide_four_page);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setConfirmTxtId(int txtId) {
        this.confirmText.setText(txtId);
    }

    private class GuidePagerAdapter extends RecyclingPagerAdapter {
        private GuidePagerAdapter() {
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four page fields; adding a page needs a new field, a line
            // in initPages and a branch in getView.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // convertView is ignored and the same instance is returned each time. Positions above
            // 3 would yield null, but the count of four keeps the pager from asking for them.
            return position == 0 ? ScooterGuideView.this.firstPage : (position == 1 ? ScooterGuideView.this.secondPage : (position == 2 ? ScooterGuideView.this.thirdPage : (position == 3 ? ScooterGuideView.this.fourthPage : null)));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit trace hooks bracket the whole handler and must stay paired.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (this.guideCallback != null) {
            // The clicked view is passed through; the confirm text is the only view registered
            // with this listener.
            this.guideCallback.onConfirmClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public interface GuideCallback {
        void onPageChanged(int position, int pageCount);

        void onConfirmClick(View view);
    }
}
