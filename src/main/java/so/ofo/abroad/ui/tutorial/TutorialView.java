/*
 * A RelativeLayout that hosts a three-page ViewPager tutorial. It moves page artwork along with
 * the swipe, pops in a tips icon on the last page, and reports presses of the try-now button. The
 * container and all three pages are inflated once, and the adapter always returns those same
 * views. One page-change listener drives every effect from the scroll offset. It shares the
 * tipsAnimated flag with playTipsAnimation, and it changes layout params that setupView captured
 * once.
 */
package so.ofo.abroad.ui.tutorial;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import me.relex.circleindicator.CircleIndicator;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.widget.RecyclingPagerAdapter;

@NBSInstrumented
public class TutorialView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private CircleIndicator pageIndicator;
    private View firstPage;
    private View secondPage;
    private View thirdPage;
    private ImageView firstGuideBike;
    private ImageView firstGuideHand;
    private ImageView firstGuideBg;
    private ImageView secondGuideBikeGan;
    private ImageView secondGuideScan;
    private ImageView secondGuideWireless;
    private ImageView thirdGuideTipsIcon;
    private RelativeLayout.LayoutParams tipsLayoutParams;
    private LinearLayout thirdGuideTextLayout;
    private TextView tryNowButton;
    /**
     * True once the tips animation has started during the current visit to the last page. It is
     * reset when the user scrolls back, so the pop-in plays again on each return.
     */
    private boolean tipsAnimated;
    private TutorialView.OnGuideCloseListener listener;

    /**
     * onGuidePageScrolled gets the same position and fraction the ViewPager reports on every
     * scroll frame; onGuideClosed is called only from the try-now button.
     */
    public interface OnGuideCloseListener {
        void onGuideClosed();

        void onGuidePageScrolled(int position, float positionOffset);
    }

    private class TutorialPagerAdapter extends RecyclingPagerAdapter {
        private TutorialPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // The same prebuilt view is returned for a position every time and convertView is
            // ignored. Positions outside 0 to 2 would give null, but a count of 3 means they are
            // never requested.
            return position == 0?TutorialView.this.firstPage: (position == 1?TutorialView.this.secondPage: (position == 2?TutorialView.this.thirdPage:null));
        }
    }

    public TutorialView(Context context) {
        this(context, (AttributeSet)null);
    }

    public TutorialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.setupView();
    }

    private void setupView() {
        // Inflated without a parent and attached with addView at the end, after the listener is
        // wired.
        View containerView = this.inflater.inflate(R.layout.home_guide_view, (ViewGroup)null);
        // The pages must exist before their images' layout params are read below; otherwise those
        // lookups hit null fields.
        this.initPages();
        this.viewPager = (ViewPager)containerView.findViewById(R.id.home_guide_viewpager);
        this.viewPager.setAdapter(new TutorialView.TutorialPagerAdapter());
        this.thirdGuideTextLayout = (LinearLayout)containerView.findViewById(R.id.third_guide_text_layout);
        this.tryNowButton = (TextView)containerView.findViewById(R.id.tutorial_trynow_btn);
        this.tryNowButton.setOnClickListener(this);
        this.pageIndicator = (CircleIndicator)containerView.findViewById(R.id.home_guide_introIndicator);
        this.pageIndicator.setViewPager(this.viewPager);
        final LayoutParams bikeParams = (LayoutParams)this.firstGuideBike.getLayoutParams();
        final LayoutParams scanParams = (LayoutParams)this.secondGuideScan.getLayoutParams();
        final LayoutParams wirelessParams = (LayoutParams)this.secondGuideWireless.getLayoutParams();
        // The original left margins are kept as a baseline, so each scroll frame sets an absolute
        // margin instead of adding to the previous one.
        final int scanLeft = scanParams.leftMargin;
        final int wirelessLeft = wirelessParams.leftMargin;
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(TutorialView.this.listener != null) {
                    TutorialView.this.listener.onGuidePageScrolled(position, positionOffset);
                }

                // ViewPager reports the left page of a swipe, so position 2 arrives only when the
                // last page is fully in view; a swipe from page 1 to page 2 still reports 1.
                if(position == 2) {
                    // onPageScrolled fires many times per swipe, and the flag stops the animation
                    // from restarting on each frame. The indicator's visibility stays as the
                    // page-1 branch last set it.
                    if(!TutorialView.this.tipsAnimated) {
                        TutorialView.this.playTipsAnimation();
                    }

                    TutorialView.this.thirdGuideTextLayout.setVisibility(0);
                } else {
                    // Leaving the last page hides its text and shrinks the tips icon to scale 0,
                    // so it can pop in again.
                    TutorialView.this.tipsAnimated = false;
                    TutorialView.this.pageIndicator.setVisibility(0);
                    TutorialView.this.thirdGuideTextLayout.setVisibility(8);
                    TutorialView.this.thirdGuideTipsIcon.setScaleX(0.0F);
                    TutorialView.this.thirdGuideTipsIcon.setScaleY(0.0F);
                    if(position == 0) {
                        // The layers move at different speeds. With 100 px of offset the hand
                        // scrolls 100 px, the background 90 px, and the bike's right margin
                        // becomes 100 px minus 37 dp; at rest that margin is minus 37 dp.
                        TutorialView.this.firstGuideHand.scrollTo(positionOffsetPixels, 0);
                        bikeParams.rightMargin = positionOffsetPixels - ScreenUtils.dpToPx(TutorialView.this.context, 37);
                        TutorialView.this.firstGuideBike.setLayoutParams(bikeParams);
                        TutorialView.this.firstGuideBg.scrollTo((int)((double)positionOffsetPixels * 0.9D), 0);
                    } else if(position == 1) {
                        // The indicator is hidden once the swipe is more than a fifth of the way
                        // to the last page (for example at offset 0.25) and shown again below
                        // that.
                        if((double)positionOffset > 0.2D) {
                            TutorialView.this.pageIndicator.setVisibility(8);
                        } else {
                            TutorialView.this.pageIndicator.setVisibility(0);
                        }

                        TutorialView.this.secondGuideBikeGan.scrollTo(positionOffsetPixels, 0);
                        // With 100 px of offset the scan image sits 80 px left of its original
                        // margin and the wireless image 70 px, so the layers slide apart.
                        scanParams.leftMargin = scanLeft - (int)((double)positionOffsetPixels * 0.8D);
                        TutorialView.this.secondGuideScan.setLayoutParams(scanParams);
                        wirelessParams.leftMargin = wirelessLeft - (int)((double)positionOffsetPixels * 0.7D);
                        TutorialView.this.secondGuideWireless.setLayoutParams(wirelessParams);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Only tracing hooks run here; every visual change comes from onPageScrolled.
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.addView(containerView);
    }

    public void setOnGuideCloseListener(TutorialView.OnGuideCloseListener listener) {
        this.listener = listener;
    }

    private void initPages() {
        this.firstPage = this.inflater.inflate(R.layout.tutorial_first_page, (ViewGroup)null);
        this.secondPage = this.inflater.inflate(R.layout.tutorial_second_page, (ViewGroup)null);
        this.thirdPage = this.inflater.inflate(R.layout.tutorial_third_page, (ViewGroup)null);
        this.thirdGuideTipsIcon = (ImageView)this.thirdPage.findViewById(R.id.third_guide_tips_icon);
        this.tipsLayoutParams = (RelativeLayout.LayoutParams)this.thirdGuideTipsIcon.getLayoutParams();
        this.thirdGuideTipsIcon.setScaleX(0.0F);
        this.thirdGuideTipsIcon.setScaleY(0.0F);
        this.firstGuideHand = (ImageView)this.firstPage.findViewById(R.id.first_guide_hand);
        this.firstGuideBike = (ImageView)this.firstPage.findViewById(R.id.first_guide_bike);
        this.firstGuideBg = (ImageView)this.firstPage.findViewById(R.id.first_guide_bg);
        this.secondGuideBikeGan = (ImageView)this.secondPage.findViewById(R.id.second_guide_bike_gan);
        this.secondGuideScan = (ImageView)this.secondPage.findViewById(R.id.second_guide_scan);
        this.secondGuideWireless = (ImageView)this.secondPage.findViewById(R.id.second_guide_wireless);
    }

    private void playTipsAnimation() {
        // The property name is only a placeholder; the scale is applied from the update listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.thirdGuideTipsIcon, "abc", new float[]{0.0F, 1.0F}).setDuration(400L);
        this.thirdGuideTipsIcon.setPivotX((float)(this.thirdGuideTipsIcon.getLeft() / 2));
        this.thirdGuideTipsIcon.setPivotY((float)(this.thirdGuideTipsIcon.getBottom() - ScreenUtils.dpToPx(this.context, 70)));
        animator.start();
        // Set right after start so the scroll callbacks that follow do not replay the animation.
        // The update listener sets both scale axes from the 0 to 1 value over 400 ms.
        this.tipsAnimated = true;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((Float)animation.getAnimatedValue()).floatValue();
                TutorialView.this.thirdGuideTipsIcon.setScaleX(scale);
                TutorialView.this.thirdGuideTipsIcon.setScaleY(scale);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Only the try-now button closes the guide, and only if a listener is set. The trace enter
        // and exit calls wrap the handler.
        if(view.getId() == R.id.tutorial_trynow_btn && this.listener != null) {
            this.listener.onGuideClosed();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
