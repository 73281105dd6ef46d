/*
 * Swaps a replacement view in for a main view inside the main view's parent, and back. The
 * constructor records the main view's index and layout params in its parent. setContentView
 * removes any earlier content view, hides the main view and adds the new view at that index with
 * those params. restoreMainView removes the content view and shows the main view again. The main
 * view is never detached; it is only switched between GONE and VISIBLE.
 */
package so.ofo.abroad.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSwitcher {
    private Context context;
    private View mainView;
    private View contentView;
    private int mainIndex;
    private ViewGroup.LayoutParams mainLayoutParams;
    public static final String TAG = ViewSwitcher.class.getSimpleName();

    /**
     * 用context和mainView初始化
     * 注意，可以为mainView预置MarginLayout参数
     */
    public ViewSwitcher(Context context, View mainView) {
        this.context = context;
        this.mainView = mainView;

        if (this.mainView == null) {
            Logger.logVerbose(TAG, "mainView can't be null");
            // A null main view is logged and then fails with a RuntimeException.
            throw new RuntimeException();
        }

        // With no parent yet the index stays 0. Later adds and removes are skipped while there is
        // still no parent, because each one looks up the current parent.
        if (getParentGroup(this.mainView) != null) {
            this.mainIndex = getParentGroup(this.mainView).indexOfChild(this.mainView);
        }
        // Reused as the content view's params, so the content takes the main view's size and
        // margins.
        this.mainLayoutParams = this.mainView.getLayoutParams();
    }

    /**
     * 设定contentView
     * 用LayoutInflater.from(context)动态inflate出contentView，listener不为空时设为它的点击监听，
     * 然后用它替换mainView显示。
     */
    public void setContentLayout(int layoutId, View.OnClickListener listener) {
        // Inflated with a null root, so the layout root's own params are not applied; the stored
        // main params are used when it is added.
        View view = LayoutInflater.from(this.context).inflate(layoutId, null);

        if (listener != null) {
            view.setOnClickListener(listener);
        }

        setContentView(view);
    }

    public void setContentView(View view) {
        // Passing the current content view again does nothing.
        if (view != this.contentView) {
            if (this.contentView != null && this.contentView != this.mainView) {
                if (getParentGroup(this.mainView) != null) {
                    getParentGroup(this.mainView).removeView(this.contentView);
                }
                this.contentView = null;
            }

            if (this.mainView != null) {
                // Passing null or the main view itself only shows the main view; no view is added.
                if (view != null && view != this.mainView) {
                    this.mainView.setVisibility(View.GONE);
                    if (getParentGroup(this.mainView) != null) {
                        // Inserting at the recorded index moves the hidden main view one slot
                        // later.
                        getParentGroup(this.mainView).addView(view, this.mainIndex, this.mainLayoutParams);
                    }
                } else {
                    this.mainView.setVisibility(View.VISIBLE);
                }
            }

            this.contentView = view;
        }
    }

    /**
     * 移除contentView，恢复显示MainView
     */
    public void restoreMainView() {
        if (this.contentView != null) {
            if (getParentGroup(this.mainView) != null) {
                getParentGroup(this.mainView).removeView(this.contentView);
            }
            this.contentView = null;
        }
        if (this.mainView != null) {
            this.mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取view的父ViewGroup，view为空时返回null
     */
    private ViewGroup getParentGroup(View view) {
        return (view == null ? null : (ViewGroup) view.getParent());
    }
}
