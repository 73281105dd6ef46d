/*
 * Map view that tracks how many fingers are on it and reports each change to a callback. The
 * intercept and touch handlers apply the same updates to one shared counter, so the count follows
 * a gesture whichever handler sees the event. The default callback does nothing, so it can be
 * called before any real callback is set.
 */
package so.ofo.abroad.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class EnhancedMapView extends MapView {

  public EnhancedMapView(Context context) {
    super(context);
  }

  public EnhancedMapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EnhancedMapView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * For a two-finger touch, DOWN, POINTER_DOWN, POINTER_UP and UP give 1, 2, 1, 0. Other actions,
   * including cancel, leave it unchanged.
   */
  private int pointerCount = 0;

  // No-op default until a callback is set
  ActionPointerCallback actionPointerCallback = new ActionPointerCallback() {
    @Override public void onActionPointerChanged(int realCount) {

    }
  };

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Masking drops the pointer index bits, so a second finger's POINTER_DOWN matches its case.
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // Set to 1 rather than incremented, so a gesture that ended without UP does not carry a
        // stale count into the next one.
        pointerCount = 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_UP:
        pointerCount = 0;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        pointerCount = pointerCount + 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        pointerCount = pointerCount - 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      default:
        break;
    }
    // Counting only observes the event; whether to intercept is still decided by MapView.
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * The callback is not null-checked when events arrive, so a non-null one is required.
   */
  public void setActionPointerCallback(ActionPointerCallback actionPointerCallback) {
    this.actionPointerCallback = actionPointerCallback;
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        pointerCount = 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_UP:
        pointerCount = 0;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        pointerCount = pointerCount + 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        pointerCount = pointerCount - 1;
        actionPointerCallback.onActionPointerChanged(pointerCount);
        break;
      default:
        break;
    }
    return super.onTouchEvent(ev);
  }

  /**
   * Receives the current finger count after each change.
   */
  public interface ActionPointerCallback {
    void onActionPointerChanged(int pointerCount);
  }
}
