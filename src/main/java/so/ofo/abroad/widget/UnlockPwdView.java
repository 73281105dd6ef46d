/*
 * Shows a string as a row of square boxes, one character per box, filling the screen width less a
 * fixed side padding. initViews sizes the boxes for four characters and adds one horizontal
 * container. setPwd rebuilds every box on each call and hides the whole view for an empty string.
 * Strings shorter than four keep the box size and widen the gaps, while longer strings keep the
 * gap and shrink the boxes.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;

public class UnlockPwdView extends HorizontalScrollView {

    private int sidePaddingDp = 26;
    private int gapDp = 12;
    private int digitCount = 4;
    private int screenWidth;
    private int contentWidth;
    // 整体左右内边距
    private int horizontalPadding;
    private int itemGap;
    private int itemSize;
    private int textSize = 56;
    private LinearLayout itemContainer;
    private Context context;

    public UnlockPwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public UnlockPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UnlockPwdView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // For example, with a screen width of 1080 px and dpToPx(52) giving 156, contentWidth is
        // 924.
        horizontalPadding = ScreenUtils.dpToPx(this.context, sidePaddingDp * 2);
        itemContainer = new LinearLayout(context);
        itemContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // 内容总宽度
        contentWidth = screenWidth - horizontalPadding;
        // 默认宽高为四个字符的尺寸
        itemSize = (contentWidth - ScreenUtils.dpToPx(this.context, gapDp * (digitCount - 1))) / digitCount;
        itemGap = ScreenUtils.dpToPx(this.context, gapDp);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contentWidth,
                itemSize, 0.0F);
        // HorizontalScrollView accepts only one direct child, so earlier children are cleared
        // before the container is added.
        removeAllViews();
        addView(itemContainer, layoutParams);
    }

    public void setPwd(String pwd) {
        if (StringUtils.isEmpty(pwd)) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }
        // Each call starts from an empty row, so no boxes remain from an earlier password.
        itemContainer.removeAllViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces left-to-right order so characters keep their string order in right-to-left
            // locales.
            itemContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        int count = pwd.length();
        // Resets both values because an earlier call may have changed them.
        itemSize = (contentWidth - ScreenUtils.dpToPx(context, gapDp * (digitCount - 1))) / digitCount;
        itemGap = ScreenUtils.dpToPx(context, gapDp);
        // 长度小于4位时重新计算间距, 大于4位时重新计算item宽度
        if (count < digitCount && count > 1) {
            itemGap = (contentWidth - itemSize * count) / (count - 1);
        } else if (count > digitCount) {
            // With six characters and a 36 px gap, each box is (924 - 180) / 6 = 124.
            itemSize = (contentWidth - ScreenUtils.dpToPx(context, gapDp * (count - 1))) / count;
        }
        for (int i = 0; i < count; i++) {
            TypefaceTextView pdwItemView = new TypefaceTextView(context);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemSize, itemSize, 0.0F);
            // The last box gets no trailing margin, so boxes plus gaps add up to contentWidth.
            if (i != count - 1) {
                lp2.setMargins(0, 0, itemGap, 0);
            } else {
                lp2.setMargins(0, 0, 0, 0);
            }
            pdwItemView.setTextSize(textSize);
            pdwItemView.setGravity(Gravity.CENTER);
            pdwItemView.setTextColor(context.getResources().getColor(R.color.color_202020));
            pdwItemView.setBackgroundResource(R.drawable.shape_rect_solid_ffe300_r12);
            pdwItemView.setText(String.valueOf(pwd.charAt(i)));
            itemContainer.addView(pdwItemView, lp2);
        }
    }
}
