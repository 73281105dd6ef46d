/*
 * Stacks a camera frame on top and a bottom panel whose typing section sits below the frame, then
 * slides both up by that section's height to reveal number entry, and back down. onLayout finds
 * the child views by id, stores scrollHeight and places the panel so only its light strip overlaps
 * the frame. animateToggle then uses those stored views. The child ids must exist in the inflated
 * layout, because onLayout uses them without null checks.
 */
package so.ofo.abroad.ui.userbike.scan.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.userbike.widget.TypingLightView;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.ScreenUtils;

public class ScanLayout extends RelativeLayout {

    private String logTag = "ScanLayout";
    private Context context;
    private View scanFrame;
    private View bottomLayout;
    private TypingLightView typeLightView;
    private Scroller scroller;
    /**
     * Height of the typing section, measured in onLayout; both views move this far when expanded.
     */
    private int scrollHeight;
    private View typingLayout;
    private EditText numberInput;
    /**
     * Flipped at the start of each animateToggle, so it reports the target state even while the
     * animation runs.
     */
    boolean expanded = false;
    /**
     * Shared duration in milliseconds, so the frame and the panel move together.
     */
    private int animDuration = 700;

    public ScanLayout(Context context) {
        super(context);
        initContext(context);
    }

    public ScanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public ScanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initContext(Context context) {
        this.context = context;
        scroller = new Scroller(this.context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.logInfo(logTag, "screen width:" + ScreenUtils.getScreenWidth(context) + ",height:" + ScreenUtils.getScreenHeight(context));
        scanFrame = findViewById(R.id.id_scan_layout);
        // super.onLayout runs after measurement, so these measured sizes are final.
        int topScanLayout = scanFrame.getMeasuredHeight();
        bottomLayout = findViewById(R.id.id_scan_bottom_layout);
        int bottomLayoutHeight = bottomLayout.getMeasuredHeight();
        int bottomLayoutWidth = bottomLayout.getMeasuredWidth();
        Logger.logInfo(logTag, "bottomLayout height:" + bottomLayoutHeight +
                ",width:" + bottomLayoutWidth);
        typeLightView = (TypingLightView) bottomLayout.findViewById(R.id.id_scan_type_light_layout);
        int typeLightLayoutHeight = typeLightView.getMeasuredHeight();
        typingLayout = bottomLayout.findViewById(R.id.id_scan_typing_layout);
        numberInput = (EditText) bottomLayout.findViewById(R.id.id_scan_type_num_et);
        scrollHeight = typingLayout.getMeasuredHeight();
        Logger.logInfo(logTag, "scrollHeight:" + scrollHeight + ",topScanLayout:" + topScanLayout + ",typeLightLayoutHeight:" + typeLightLayoutHeight);
        // Example: with a 1000 px frame, a 100 px light strip and a 400 px typing section, the
        // panel spans y 900 to 1400. The strip overlaps the frame's bottom edge and the typing
        // section starts just below it. This placement overrides the RelativeLayout rules.
        bottomLayout.layout(0, topScanLayout - typeLightLayoutHeight, bottomLayoutWidth,
                topScanLayout + typingLayout.getMeasuredHeight());
        // Runs on every layout pass, so the number field asks for focus each time.
        getFocus();
    }

    @Override
    public void computeScroll() {
        Logger.logInfo("onCmputeScroll", "onCmputeScroll..,isoffset:" + scroller.computeScrollOffset());
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public void toggle() {
        animateToggle();
    }

    public boolean isExpanded() {
        return expanded;
    }

    private void getFocus() {
        numberInput.requestFocus();
        numberInput.setFocusable(true);
    }

    /**
     * Both animators change translationY, which leaves layout positions alone, so a later onLayout
     * does not undo the slide. With scrollHeight 400, expanding moves both views to -400 and
     * collapsing returns them to 0.
     */
    public void animateToggle() {
        expanded = !expanded;
        ObjectAnimator scanAnimator;
        if (expanded) {
            scanAnimator = ObjectAnimator.ofFloat(scanFrame, "translationY", -scrollHeight);
        } else {
            scanAnimator = ObjectAnimator.ofFloat(scanFrame, "translationY", 0);
        }

        ObjectAnimator bottomAnimator;
        if (expanded) {
            bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", -scrollHeight);
            if (typeLightView != null) {
                typeLightView.setTypingIndicatorShow(expanded);
            }
        } else {
            bottomAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0);
            // When collapsing, the indicator is updated only on the final frame, so it stays
            // visible while the panel slides down. expanded is read at that moment, so a toggle
            // during the animation changes what is applied.
            bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() == 1 && typeLightView != null) {
                        typeLightView.setTypingIndicatorShow(expanded);
                    }
                }
            });
        }

        if (scanAnimator != null && bottomAnimator != null) {
            try {
                scanAnimator.setDuration(animDuration).start();
                bottomAnimator.setDuration(animDuration).start();
            } catch (Exception e) {}

        }

    }
}
