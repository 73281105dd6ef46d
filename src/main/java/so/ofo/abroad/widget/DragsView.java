/*
 * Hosts children in a RelativeLayout and lets the user drag only the last child, through a
 * ViewDragHelper created in the two-argument constructor. Touch events go to the helper for both
 * interception and handling. The callback decides which child may be captured and keeps it inside
 * the padded bounds while it moves. When the child is released, it writes the drop point into new
 * layout params so the position survives the next layout pass.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import so.ofo.abroad.utils.ScreenUtils;

public class DragsView extends RelativeLayout{

    /**
     * Created only by the (Context, AttributeSet) constructor, which is the one used when the view
     * is inflated from XML.
     */
    private ViewDragHelper dragHelper;
    /**
     * Set in onFinishInflate to the last child; it is the only view the helper may capture.
     */
    private View draggedView;

    public DragsView(Context context) {
        super(context);
    }

    public DragsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0f keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                //如果触摸点在该子View上,则该view可以拖拽
                return child == draggedView;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {

                View view = (View) child.getParent();
                // get the paddings
                // Left and right padding, not start and end: the clamp works in absolute
                // left-to-right coordinates.
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();

                // get the min and max values of left and right
                int minLeft = paddingLeft;
                // For example, a parent 1080 wide with 20 padding on each side and a child 400
                // wide gives minLeft 20 and maxRight 660, so left -5 becomes 20 and 700 becomes
                // 660.
                int maxRight = view.getWidth() - child.getWidth() - paddingRight ;

                int newLeft = left;
                if (left < minLeft) {
                    newLeft = minLeft;
                } else if (left > maxRight) {
                    newLeft = maxRight;
                }
                return newLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                //与水平相似
                View view = (View) child.getParent();
                // get the paddings
                int paddingTop = getPaddingTop();
                int paddingBottom = view.getPaddingBottom();
                // get the min and max values of top and bottom
                int minTop = paddingTop;
                // Same clamp on the vertical axis: top is kept between minTop and maxBottom.
                int maxBottom = getHeight() - child.getHeight() - paddingBottom;

                // new top to put view
                int newTop = top;
                if (top < minTop) {
                    newTop = minTop;
                } else if (top > maxBottom) {
                    newTop = maxBottom;
                }
                return newTop;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);

                //当capturedChild被捕获时,调用.
                if(capturedChild == draggedView) {
                    //请求ViewParent不要在中间隔绝onTouchEvent
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                //拖动结束后调用

                int left = releasedChild.getLeft();
                int top = releasedChild.getTop();

                // The helper moves the child only by offsetting it, so a later layout would put it
                // back. Margins of left and top pin it at the drop point. These params replace any
                // rules the child had, with a fixed width of 176dp.
                if(releasedChild == draggedView) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(context, 176), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(left, top, 0, 0);
                    releasedChild.setLayoutParams(layoutParams);
                }
            }

        });
    }

    public DragsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Interception starts once the helper recognises a drag on the captured child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //交给ViewDragHelper判断是否拦截
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //将Touch事件传递给ViewDragHelper,此操作必不可少
        dragHelper.processTouchEvent(event);
        // Returning true keeps the later MOVE and UP events of the gesture coming to this view and
        // on to the helper.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //依照子View的顺序,默认的dragChild是最后一个
        int childCount = getChildCount() ;
        // With no children this is null, so tryCaptureView never matches and nothing can be
        // dragged.
        draggedView = getChildAt(getChildCount() - 1);
    }
}
