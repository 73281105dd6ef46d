/*
 * A horizontally scrolling strip of tab titles bound to a ViewPager, with a bitmap indicator under
 * the tabs that follows the pager's swipe. setupWithViewPager installs a fragment adapter,
 * registers this view as the page-change listener and builds one inflated tab view per page inside
 * a single LinearLayout. As the pager scrolls, onPageScrolled records the left page index and the
 * fraction toward the next page, scrolls the strip so the moving tab stays centred and triggers a
 * redraw. onDraw then interpolates the indicator position from the same two values. onPageSelected
 * recolours and bolds the chosen title and forwards the index to an optional listener.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.wallet.ViewPagerFragmentAdapter;

/**
 * @desc : 对于系统的TabLayout的另类实现
 *         有下列特点
 *         1、可自定义tab标题的颜色大小尺寸和Indicator的图片宽度等
 *         2、点击和左右滑动Viewpager的时候, Indicator会有移动动画效果
 */
@NBSInstrumented
public class TabLayoutIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{

    private Context context;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private ArrayList<String> titles;

    /**
     * Index of the page at the pager's left edge during a scroll, as passed to onPageScrolled;
     * updateTabStyles also uses it to pick which title gets the selected colour.
     */
    private int currentPosition;
    /**
     * Runs from 0 toward 1 as the next page slides in, so 0.5 puts the indicator halfway to the
     * next tab.
     */
    private float positionOffset;/**当前页的偏移量**/
    /**
     * Set only in buildTabs; until then it is 0, which makes scrolling and drawing return early.
     */
    private int tabCount;

    private Drawable indicatorDrawable;  // indicator的图片资源
    private Bitmap indicatorBitmap;      // indicator的图片
    private float indicatorWidth;        // indicator的宽度
    private float tabTextSize;           // 文字的尺寸px

    private int textSelectColor;         // tab被选中的字体颜色
    private int textUnselectColor;       // tab未被选中的字体颜色

    private float tabPaddingLeft;        // tab的左右padding
    private float tabPaddingRight;       // tab的左右padding
    private float tabPaddingTop;       // tab的上下padding
    private float tabPaddingBottom;       // tab的上下padding

    /**
     * Last value passed to scrollTo, kept so an unchanged position skips the call.
     */
    private int scrollX;                 // 滚动的距离

    /**
     * indicatorRect holds the indicator bitmap's horizontal span and tabRect the interpolated
     * bounds of the tab under it; only left and right are ever set.
     */
    private Rect indicatorRect = new Rect();
    private Rect tabRect = new Rect();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PageSelectedListener indicatorListener;/**页卡状态变化事件监听器**/

    public TabLayoutIndicator(Context context)
    {
        this(context, null);
    }

    public TabLayoutIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * 初始化，获取自定义属性，设置画笔等
     */
    public TabLayoutIndicator(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the tab row to at least the strip's width; setWillNotDraw(false)
        // is required for onDraw to run on this ViewGroup; turning off clipping lets the indicator
        // draw beyond child and padding bounds.
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        paint.setColor(Color.WHITE);

        this.context = context;

        // All tabs live in this one child because a HorizontalScrollView accepts only one direct
        // child.
        tabContainer = new LinearLayout(context);
        addView(tabContainer);

        // 自定义属性
        loadAttributes(context, attrs);
    }

    /**
     * 自定义属性
     */
    private void loadAttributes(Context context, AttributeSet attrs)
    {
        // Attributes are read by their index in the styleable array. The indicator drawable must
        // be present and must be a BitmapDrawable, or getBitmap fails; its pixel width becomes
        // indicatorWidth.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabLayoutIndicator);
        indicatorDrawable = array.getDrawable(0);
        indicatorBitmap = ((BitmapDrawable) indicatorDrawable).getBitmap();
        indicatorWidth = indicatorBitmap.getWidth();

        tabTextSize = array.getDimension(7, 0);
        textSelectColor = array.getColor(5, Color.parseColor("#000000"));
        textUnselectColor = array.getColor(6, Color.parseColor("#96000000"));

        tabPaddingLeft = array.getDimension(2, 0);
        tabPaddingRight = array.getDimension(3, 0);
        tabPaddingBottom = array.getDimension(1, 0);
        tabPaddingTop = array.getDimension(4, 0);
        array.recycle();
    }

    /**
     * 绑定ViewPager
     */
    public void setupWithViewPager(ViewPager viewPager, String[] titles, FragmentManager fm, ArrayList<Fragment> fragments)
    {
        // Both checks run before any state changes, so a rejected call leaves the view untouched.
        if (viewPager == null)
        {
            throw new IllegalStateException("ViewPager can not be NULL !");
        }
        if (titles == null || titles.length == 0)
        {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        this.viewPager = viewPager;
        // The titles array goes only to the adapter; the titles field is not set here, so while it
        // is null buildTabs reads the count and titles back from the adapter.
        this.viewPager.setAdapter(new ViewPagerFragmentAdapter(fm, fragments, titles));
        // Removing first keeps repeated setup calls from registering this listener twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        buildTabs();
    }

    /**
     * 创建tab
     */
    public void buildTabs()
    {
        // Clearing first lets buildTabs run again without duplicating tabs; each tab is inserted
        // at its own index, so child order matches page order.
        tabContainer.removeAllViews();
        this.tabCount = titles == null ? viewPager.getAdapter().getCount() : titles.size();

        for (int i = 0; i < tabCount; i++)
        {
            View tabView = View.inflate(context, R.layout.tabindicator_tab, null); // 获取tab的View
            // Without a titles list, getPageTitle must return non-null for every page, since
            // toString is called on it.
            String title = titles == null ? viewPager.getAdapter().getPageTitle(i).toString() : titles.get(i);
            bindTab(i, title, tabView);// 绑定事件
        }
        updateTabStyles();

    }

    /**
     * 设置tab标题等事件
     */
    private void bindTab(int position, String title, View tabView)
    {
        TextView titleView = (TextView) tabView.findViewById(R.id.tv_tab_title);
        if (titleView != null && title != null)
        {
            titleView.setText(title);
        }
        tabView.setOnClickListener(new OnClickListener()
        {
            @Override
            @Instrumented
			public void onClick(View v)
            {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
                // The index is looked up at click time instead of being captured, so it reflects
                // the tab's current place in the container; clicking the tab already shown does
                // nothing.
                int index = tabContainer.indexOfChild(v);
                if (index != -1 && viewPager.getCurrentItem() != index)
                {
                    viewPager.setCurrentItem(index);
                }
				NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Tabs wrap their content in width and fill the height, so their widths vary with title
        // length; the scroll and indicator math therefore reads each child's actual bounds.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, position, layoutParams);
    }

    /**
     * 更改tab文字的颜色大小
     */
    private void updateTabStyles()
    {
        for (int i = 0; i < tabCount; i++)
        {
            View table = tabContainer.getChildAt(i);
            TextView tv_title = (TextView) table.findViewById(R.id.tv_tab_title);
            if (tv_title == null)
            {
                continue;
            }
            tv_title.setTextColor(i == currentPosition ? textSelectColor : textUnselectColor);
            // Size is set in raw pixels because getDimension already returned pixels.
            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tv_title.setPadding((int) tabPaddingLeft, (int) tabPaddingTop, (int) tabPaddingRight, (int) tabPaddingBottom);
            tv_title.setPaddingRelative((int) tabPaddingLeft, (int) tabPaddingTop, (int) tabPaddingRight, (int) tabPaddingBottom);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // position is the page whose left edge is visible, so while swiping back from page 2 to
        // page 1 it already reads 1, with the offset falling from near 1.
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        scrollToCurrentTab();
        // A redraw is needed because the indicator is painted in onDraw, not held by a child view.
        invalidate();
    }

    @Override
    public void onPageSelected(int position)
    {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
        selectTab(position);
        if (indicatorListener != null)
        {
            indicatorListener.onTabSelected(position);
        }

		NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    /**
     * 滚动到当前tab
     */
    private void scrollToCurrentTab()
    {

        // Before buildTabs, or with an empty adapter, there is no child to measure.
        if (tabCount <= 0) return;

        int offset = (int) (positionOffset * tabContainer.getChildAt(currentPosition).getWidth());
        int newScrollX = tabContainer.getChildAt(currentPosition).getLeft() + offset;

        // Example: strip width 400 with no padding, current tab from 300 to 400, next tab from 400
        // to 500, offset 0.5. The offset is 50 and newScrollX 350; subtracting 200 gives 150.
        // tabRect then spans 350 to 450, and adding half its width gives 200, which puts the
        // moving tab's centre, 400, in the middle of the viewport. The first tab at rest skips
        // centring and scrolls to its own left edge.
        if (currentPosition > 0 || offset > 0)
        {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            calculateIndicatorRect();
            newScrollX += (tabRect.right - tabRect.left) / 2;
        }

        if (newScrollX != scrollX)
        {
            scrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }

    /**
     * 选择tab
     */
    private void selectTab(int position)
    {
        for (int i = 0; i < tabCount; i++)
        {
            View tabView = tabContainer.getChildAt(i);
            boolean isSelect = i == position;
            TextView tv_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (tv_title != null)
            {
                tv_title.setTextColor(isSelect ? textSelectColor : textUnselectColor);
                tv_title.getPaint().setFakeBoldText(isSelect);
            }
        }
    }

    /**
     * 计算Indicator的rect区域
     */
    private void calculateIndicatorRect()
    {
        View currentTabView = tabContainer.getChildAt(currentPosition);
        float lineLeft = currentTabView.getLeft();
        float lineRight = currentTabView.getRight();
        // The last tab has no neighbour, so it keeps its own bounds whatever the offset.
        if (currentPosition < tabCount - 1)
        {
            View nextTabView = tabContainer.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTabView.getLeft();
            float nextTabRight = nextTabView.getRight();
            lineLeft = lineLeft + positionOffset * (nextTabLeft - lineLeft);
            lineRight = lineRight + positionOffset * (nextTabRight - lineRight);
        }
        // indicatorRect is overwritten below; only tabRect keeps these interpolated tab bounds,
        // which scrollToCurrentTab reads.
        indicatorRect.left = (int) lineLeft;
        indicatorRect.right = (int) lineRight;

        tabRect.left = (int) lineLeft;
        tabRect.right = (int) lineRight;

        // The indicator is centred on the current tab, then shifted by the distance between the
        // two tabs' centres times the offset, with widths halved by integer division. Example: tab
        // at 300 with width 100, bitmap width 40, next tab width 120, offset 0.5. The left starts
        // at 330, moves by (50 + 60) * 0.5 = 55 to 385, and the right is 425.
        float lineLeft_r = currentTabView.getLeft() + (currentTabView.getWidth() - indicatorWidth) / 2;
        if (currentPosition < tabCount - 1)
        {
            View nextTabView = tabContainer.getChildAt(currentPosition + 1);
            lineLeft_r = lineLeft_r + ((currentTabView.getWidth() / 2 + nextTabView.getWidth() / 2) * positionOffset);
        }
        indicatorRect.left = (int) (lineLeft_r);
        indicatorRect.right = (int) (indicatorRect.left + indicatorWidth);

    }

    /**
     * 绘制indicator
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Skipped in the layout editor and until tabs exist, since the bitmap position depends on
        // laid-out children.
        if (isInEditMode() || tabCount <= 0)
        {
            return;
        }
        int height = getHeight();
        int paddingLeft = getPaddingLeft();

        // 计算indicator的绘制位置
        calculateIndicatorRect();

        // 绘制
        paint.setColor(Color.parseColor("#ffffff"));
        // x adds the left padding because indicatorRect is in tab-container coordinates; y puts
        // the bitmap's top at the view height minus the bitmap height plus 5 pixels.
        canvas.drawBitmap(indicatorBitmap, paddingLeft + indicatorRect.left, height - indicatorBitmap.getHeight() + 5, paint);
    }

    /**
     * Each setter restyles every existing tab at once; before buildTabs, tabCount is 0, so only
     * the stored value changes.
     */
    public void setTextsize(float textSize)
    {
        this.tabTextSize = textSize;
        updateTabStyles();
    }

    public void setTextSelectColor(int selectColor)
    {
        this.textSelectColor = selectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int selectColor)
    {
        this.textUnselectColor = selectColor;
        updateTabStyles();
    }

    public void setOnIndicatorSelected(PageSelectedListener mListener)
    {
        this.indicatorListener = mListener;
    }

    /**
     * Called from onPageSelected after the titles are restyled, with the new page index.
     */
    public interface PageSelectedListener
    {
        public void onTabSelected(int position);
    }
}
