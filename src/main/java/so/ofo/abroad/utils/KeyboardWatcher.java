/*
 * Detects the soft keyboard opening and closing by watching how the window's visible height
 * changes on each global layout pass. The listener compares the visible frame height with
 * lastVisibleHeight. It reports a drop or rise of more than 200 pixels through the callback and
 * then records the new height. watch builds a watcher for an activity and attaches the callback;
 * the watcher stays reachable through the listener registered on the decor view.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardWatcher {

    private View decorView;

    private KeyboardCallback callback;

    public interface KeyboardCallback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public KeyboardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        // Without a decor view no listener is registered, so the callback is never called.
        if (decorView == null) return;

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);//获得当前可视高度

                //获取当前界面可视部分
                int visibleHeight = rect.height();
                // The first layout pass only records a baseline and reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //根据可视部分高度是否改变来判断是否弹出输入法
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }

                // Example: a change from 1800 to 1100 reports shown with 700. Changes of 200 or
                // less update nothing, so small shifts add up against the old baseline until they
                // pass the threshold.
                if (lastVisibleHeight - visibleHeight > 200) {
                    //可视高度变小，说明键盘弹起
                    if (callback != null) callback.onKeyboardShown(lastVisibleHeight - visibleHeight);

                    lastVisibleHeight = visibleHeight;
                    return;
                }

                if (visibleHeight - lastVisibleHeight > 200) {
                    //可视高度变大，说明键盘隐藏
                    if (callback != null) callback.onKeyboardHidden(visibleHeight - lastVisibleHeight);

                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    private void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    /**
     * Zero means no baseline has been taken yet.
     */
    int lastVisibleHeight;

    public static void watch(Activity activity, KeyboardCallback callback) {
        // The callback is set after the listener is registered. A layout pass before that finds
        // callback null, skips the report and still moves the baseline.
        new KeyboardWatcher(activity).setCallback(callback);
    }

}
