/*
 * A settings-style row that inflates its own layout with a title, a divider line, middle content
 * text and a right icon. It reads the ItemViewMyLayout styleable from XML to set them up. The
 * constructor applies each attribute through the same setters callers can use later. Flags that
 * are off hide their views with INVISIBLE, which keeps the row's spacing unchanged.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.ofo.abroad.R;

public class ItemViewMyLayout extends FrameLayout {

    private TextView titleView;
    private TextView lineView;
    private TextView middleContentView;
    private ImageView rightIconView;

    public ItemViewMyLayout(Context context) {
        this(context, null);
    }

    public ItemViewMyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemViewMyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated layout directly as this view's child.
        View view = inflater.inflate(R.layout.layout_item_view_my, this);
        titleView = view.findViewById(R.id.item_title_tv);
        lineView = view.findViewById(R.id.item_line);
        middleContentView = view.findViewById(R.id.item_content_tv);
        rightIconView = view.findViewById(R.id.right_icon_iv);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemViewMyLayout);
        // Attributes are read by their index in the styleable array, so these indices must stay in
        // step with that array's order.
        String title = typedArray.getString(7);
        setTitle(title);

        boolean showLine = typedArray.getBoolean(3, false);
        setLineVisible(showLine);

        int contentColor = typedArray.getColor(6, 0);
        // A color of 0 counts as unset, so the layout's own text color stays; a fully transparent
        // color cannot be applied this way.
        if (contentColor != 0) {
            middleContentView.setTextColor(contentColor);
        }

        int titleColor = typedArray.getColor(4, 0);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }

        boolean showContent = typedArray.getBoolean(2, false);
        setMiddleContentVisible(showContent);

        float leftPadding = typedArray.getDimension(5, 0);
        setLineLeftPadding(leftPadding);

        boolean showRightIcon = typedArray.getBoolean(1, false);
        setRightIconVisible(showRightIcon);

        typedArray.recycle();
    }

    private void setRightIconVisible(Boolean visible) {
        if (visible) {
            rightIconView.setVisibility(VISIBLE);
        } else {
            rightIconView.setVisibility(INVISIBLE);
        }
    }

    private void setMiddleContentVisible(Boolean visible) {
        if (visible) {
            middleContentView.setVisibility(VISIBLE);
        } else {
            middleContentView.setVisibility(INVISIBLE);
        }
    }

    private void setLineVisible(Boolean visible) {
        if (visible) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Despite the name, this writes the middle content view and forces it visible, whatever the
     * XML flag said.
     */
    public void setRightContent(String content) {
        middleContentView.setVisibility(VISIBLE);
        middleContentView.setText(content);
    }

    public String getMiddleContent() {
        return middleContentView.getText().toString();
    }

    public void setLineLeftPadding(float padding) {
        // The cast requires lineView's parent in layout_item_view_my to be a RelativeLayout. Only
        // the left margin is set; the other three are reset to 0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        layoutParams.setMargins((int) padding, 0, 0, 0);
        lineView.setLayoutParams(layoutParams);
    }
}
