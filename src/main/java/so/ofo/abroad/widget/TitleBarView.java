/*
 * A title bar inflated from a layout into this FrameLayout, with a title plus an icon and a text
 * view on each side, set up from TitleBar XML attributes and changed later through setters.
 * Construction inflates the layout, finds the five child views and applies the attributes through
 * the same public setters. On the left, text wins over the icon: non-empty left text hides the
 * left icon. Each side's click listener goes to both its icon and its text.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;

public class TitleBarView extends FrameLayout {

    protected ImageView leftIconView;
    protected ImageView rightIconView;
    protected TextView titleView;
    protected TextView rightTextView;
    protected TextView leftTextView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout under this FrameLayout, so the lookups
        // below find its views.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        // Attributes are read by index; any that are missing fall back to the defaults given in
        // each call.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);

        leftIconView = (ImageView) view.findViewById(R.id.title_left_icon);
        rightIconView = (ImageView) view.findViewById(R.id.title_right_icon);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        leftTextView = (TextView) view.findViewById(R.id.title_left_tv);
        rightTextView = (TextView) view.findViewById(R.id.title_right_tv);

        titleView.getPaint().setFakeBoldText(true);
        // A missing title attribute passes null, which leaves the title empty.
        setTitle(array.getString(7));

        // 设置背景色
        Integer colorBackground = array.getInt(5, getResources().getColor(R.color.black));
        view.findViewById(R.id.title_bar).setBackgroundColor(colorBackground);

        // 标题颜色
        Integer colorTitle = array.getInt(6, getResources().getColor(R.color.white));
        titleView.setTextColor(colorTitle);

        // left
        setLeftIcon(array.getResourceId(0, 0));
        setRightIcon(array.getResourceId(3, 0));
        // left文字
        setTitleLeft(array.getString(1));
        Integer colorTitleLeft = array.getInt(2, getResources().getColor(R.color.white));
        leftTextView.setTextColor(colorTitleLeft);

        // rightText
        rightTextView.setTextColor(colorTitle);
        setTitleRight(array.getString(4));

        array.recycle();
    }

    /**
     * 设置rightId
     */
    public void setTitleRight(int rightId) {

        // rightId must name a string resource, or getString throws.
        setTitleRight(getResources().getString(rightId));
    }

    /**
     * 设置右侧title
     */
    public void setTitleRight(String right) {
        // Empty or null text leaves the right text as it was and does not hide it;
        // setTitleRightVisibility does that.
        if (!TextUtils.isEmpty(right)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(right);
        }
    }

    /**
     * 设置leftId
     */
    public void setTitleLeft(int leftId) {

        setTitleLeft(getResources().getString(leftId));
    }

    /**
     * 设置左侧title
     */
    public void setTitleLeft(String text) {
        if (!TextUtils.isEmpty(text)) {
            leftIconView.setVisibility(GONE);
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText("" + text);
        }
    }

    /**
     * 设置左侧图标 为0时不做处理
     */
    public void setLeftIcon(Integer leftIcon) {
        // Unboxing makes a null argument throw; 0 keeps whatever image is already shown.
        if (leftIcon != 0) {
            leftIconView.setImageResource(leftIcon);
        }
    }


    public void setRightIcon(Integer rightIcon) {
        // Unlike setLeftIcon, an id of 0 hides the right icon.
        if (rightIcon != 0) {
            rightIconView.setVisibility(VISIBLE);
            rightIconView.setImageResource(rightIcon);
        } else {
            rightIconView.setVisibility(GONE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Both views get the listener, so it fires whichever of them is showing.
     */
    public void setLeftOnClickListener(OnClickListener onClickListener) {
        leftIconView.setOnClickListener(onClickListener);
        leftTextView.setOnClickListener(onClickListener);

    }

    /**
     * 设置右侧文字的可见性
     */
    public void setTitleRightVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    public void setTitleLeftVisibility(int visibility) {
        leftTextView.setVisibility(visibility);
    }

    public void setRightOnClickListener(OnClickListener onClickListener) {
        rightIconView.setOnClickListener(onClickListener);
        rightTextView.setOnClickListener(onClickListener);
    }

    /**
     * false uses GONE, so the icon gives up its space instead of staying invisible in place.
     */
    public void setLeftIconVisibility(boolean isVisibility) {
        if (!isVisibility) {
            leftIconView.setVisibility(View.GONE);
        } else {
            leftIconView.setVisibility(VISIBLE);
        }
    }
}
