/*
 * Wraps one content view in a container from collapse_layout and hands expanding and collapsing to
 * an ExpandAnimator built around that container. setContent or bindHomeItem must run first,
 * because every other public method calls the animator it creates.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import so.ofo.abroad.R;
import so.ofo.abroad.ui.home.CollapsibleCard;
import so.ofo.abroad.utils.ExpandAnimator;

public class CollapseView extends LinearLayout {

    private Context context;
    private LinearLayout container;
    private ExpandAnimator hiddenAnimUtils;
    private LayoutInflater inflater;
    private View contentView;

    public CollapseView(Context context) {
        this(context, null);
    }

    public CollapseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = inflater.inflate(R.layout.collapse_layout, null);
        container = (LinearLayout) contentView.findViewById(R.id.collapse_content_container);
        addView(contentView);
    }

    /**
     * A null view keeps the previous content. A new animator is still created with the given
     * listener, replacing the old one.
     */
    public void setContent(View view, ExpandAnimator.ExpandListener listener) {
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
        }
        hiddenAnimUtils = new ExpandAnimator(context, container, listener);
    }

    public void bindHomeItem(CollapsibleCard card, ExpandAnimator.ExpandListener listener) {
        // The card supplies the content and is given a reference to this view.
        setContent(card.getView(), listener);
        card.setCollapseView(this);
    }

    public void expand(){
        hiddenAnimUtils.expand();
    }
    public void collapse(){
        hiddenAnimUtils.collapse();
    }
    public boolean isExpanded(){
        return hiddenAnimUtils.isExpanded();
    }
    public ExpandAnimator getHiddenAnimUtils() {
        return hiddenAnimUtils;
    }
    public int getEndHeight(){
        return hiddenAnimUtils.getExpandedHeight();
    }
    public int getStartHeight(){
        // The start height is read from and written to the animator's offset.
        return hiddenAnimUtils.getOffset();
    }
    public void setStartHeight(int offset){
        hiddenAnimUtils.setOffset(offset);
    }
}
