/*
 * Wraps a caller-supplied view in a dialog frame that has an optional title bar and bottom bar. An
 * integer type given to the constructor picks the background, window width, gravity and animation.
 * The constructor runs init at once, which inflates the frame, applies the type, looks up the
 * title, bottom and button views, and inserts the content view, so every setter relies on that
 * work being done. Setters return the dialog for chaining, and the bottom bar dismisses the dialog
 * until a listener replaces it.
 */
package so.ofo.abroad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;

public class CommonDialog extends Dialog {
    /**
     * The caller's view; init places it inside contentContainer, and getContentView returns it.
     */
    private View contentView;
    private TextView titleView;

    private TextView bottomView;
    private FrameLayout contentContainer;
    private int type;  // 决定背景、宽度比例、位置和动画
    /**
     * Used only to read the screen width and height when sizing the window or container.
     */
    private Activity activity;
    private TextView leftView;
    private TextView rightView;
    private LinearLayout bottomButtons;
    private View divider;

    public CommonDialog(Activity context, View view, int type) {
        super(context, R.style.CommonDialog);
        this.contentView = view;
        this.type = type;

        this.activity = context;
        // init runs inside the constructor, so every view field is set before any setter can be
        // called.
        init();
    }


    private void init() {
        setContentView(R.layout.layout_common_dialog);
        LinearLayout llDialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
        contentContainer = (FrameLayout) findViewById(R.id.content_container_fl);

        // The call at the end of init sets this back, so after construction outside touches do not
        // cancel the dialog for any type until a caller turns that on again.
        setCanceledOnTouchOutside(true);

        // 按 type 设置背景、窗口宽度比例、位置与动画
        if (type == 2) {
            // Type 2 gives a white background and a window as wide as the screen, pinned to the
            // bottom with the bottom-to-top animation.
            llDialogParent.setBackgroundResource(R.drawable.shape_rect_solid_white_t0_r0);
            show(1.0, true);
        } else if (type == 3) {
            // Type 3 uses the same bottom placement and animation at 90% width; on a 1080 px
            // screen the window is (int)(1080 * 0.9) = 972 px wide.
            llDialogParent.setBackgroundResource(R.drawable.shape_rect_solid_tran_t0_r5);
            show(0.9, true);
        } else if (type == 4) {
            llDialogParent.setBackgroundResource(R.drawable.shape_rect_solid_tran_t0_r5);
            // Type 4 leaves the window attributes alone and instead sizes the content container to
            // the full screen width and height.
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(activity);
            layoutParams.width = ScreenUtils.getScreenWidth(activity);
            contentContainer.setLayoutParams(layoutParams);
        } else if (type == 1) {
            // Type 1 keeps the layout's background and the default gravity at 80% width, for
            // example 864 px on a 1080 px screen.
            show(0.8, false);
        } else if (type == 5) {
            // Type 5 uses a transparent background and cannot be closed by back or by an outside
            // touch; the window attributes are not changed.
            llDialogParent.setBackgroundResource(R.color.transparent);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else if (type == 6) {
            // Type 6 gives a full-width window at the top with the top-to-bottom animation.
            showTop(1.0);
            llDialogParent.setBackgroundResource(R.color.transparent);
        } else if (type == 7) {
            llDialogParent.setBackgroundResource(R.drawable.shape_rect_solid_tran_t0_r5);
            // Type 7 gives an 80% width window at the default gravity, using the scale animation
            // passed to applyWindow.
            applyWindow(0.8, false, R.style.ScaleInOutAnim);
        } else if (type == 8) {
            llDialogParent.setBackgroundResource(R.drawable.shape_rect_solid_tran_t0_r5);

            // Type 8 gives a full-width window at the default gravity. Any type not listed skips
            // all window and background changes.
            show(1.0, false);
        }
        titleView = (TextView) findViewById(R.id.dialog_title_tv);

        bottomView = (TextView) findViewById(R.id.dialog_bottom_tv);

        bottomButtons = (LinearLayout) findViewById(R.id.dialog_bottom_two_button);

        leftView = (TextView) findViewById(R.id.left_tv);
        rightView = (TextView) findViewById(R.id.right_tv);
        divider = findViewById(R.id.v_line);


        // The content view must not already have a parent, or addView throws
        // IllegalStateException; from here on it belongs to this dialog's container.
        contentContainer.addView(contentView);

        // By default the bottom bar dismisses the dialog; setBottomClickListener and
        // setBottomListener replace this.
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // This runs last in init, so every type ends with outside-touch cancellation off.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Passes 0 as the animation id, so applyWindow keeps the current window animation unless
     * isBottom is true.
     */
    private void show(double widthRatio, boolean isBottom) {
        applyWindow(widthRatio, isBottom, 0);
    }

    /**
     * Width is the screen width times widthRatio, truncated to int, and height wraps the content.
     * isBottom overrides animations with the bottom-to-top style; otherwise a nonzero animations
     * id is applied and zero keeps the current one. setAttributes comes last so the changed width
     * and height take effect.
     */
    private void applyWindow(double widthRatio, boolean isBottom, int animations) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * widthRatio);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (isBottom) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomToTopAnim);
        } else if (animations != 0) {
            dialogWindow.setWindowAnimations(animations);
        }

        dialogWindow.setAttributes(lp);
    }

    /**
     * Works like applyWindow, but anchors the window to the top with a fixed top-to-bottom
     * animation.
     */
    private void showTop(double widthRatio) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = (int) (ScreenUtils.getScreenWidth(activity) * widthRatio);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.TopToBottomAnim);
        dialogWindow.setAttributes(lp);
    }


    public void setBottomClickListener(View.OnClickListener listener) {
        // A null listener restores the dismissing default. setBottomListener instead ignores null
        // and keeps the current listener.
        if (listener == null) {
            bottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            bottomView.setOnClickListener(listener);
        }
    }

    public CommonDialog setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置dialog标题
     *
     * @param title
     * @return
     */
    public CommonDialog setTitleText(String title) {
        // Appending an empty string makes a null title show as the text null rather than clearing
        // the title.
        titleView.setText(title + "");
        return this;
    }


    public CommonDialog setTitleRes(int res) {
        // Resolves the id through the application instance, not through the dialog's context.
        titleView.setText(AbroadApplication.getInstance().getString(res));
        return this;
    }

    public CommonDialog setBottomVisible(boolean visible) {
        // The divider follows the bottom bar, so both appear or vanish together.
        if (visible) {
            bottomView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 绑定关闭事件
     *
     * @param v
     * @return
     */
    public CommonDialog bindDismiss(View v) {
        // Replaces any click listener already on v with one that dismisses this dialog.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return this;
    }

    /**
     * 设置弹窗是否可取消
     *
     * @param cancelable
     * @return
     */
    public CommonDialog setCancelableFlag(boolean cancelable) {

        // Changes only cancellation by the back key; outside-touch cancellation keeps its own
        // setting.
        this.setCancelable(cancelable);
        return this;
    }


    public CommonDialog setBottomText(int res) {
        bottomView.setText(AbroadApplication.getInstance().getString(res) + "");
        return this;
    }

    public CommonDialog setBottomListener(View.OnClickListener listener) {
        if (listener != null) {
            bottomView.setOnClickListener(listener);
        }

        return this;
    }


    public View getContentView() {
        return this.contentView;
    }
}
