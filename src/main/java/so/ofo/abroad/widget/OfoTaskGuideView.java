/*
 * Inflates the task guide layout and adds it as a child. It exposes the OK button's click listener
 * and a way to move the unclaimed rewards text vertically.
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.ActivityUtils;

public class OfoTaskGuideView extends RelativeLayout {
    private Button okButton;
    private LayoutInflater layoutInflater;
    private TextView unclaimedRewardsView;

    public OfoTaskGuideView(Context context) {
        this(context, null);
    }

    public OfoTaskGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfoTaskGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With a null root the inflated view's own layout_ attributes are not applied, so addView
        // gives it default layout params.
        View view = layoutInflater.inflate(R.layout.ofo_task_guide_view, null);
        okButton = view.findViewById(R.id.task_guide_ok_btn);
        unclaimedRewardsView = view.findViewById(R.id.unclaimed_rewards_tv);
        this.addView(view);
    }

    public void setOnOkClickListener(OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setContentTop(int top) { // top 为左上角的位置
        // The cast requires unclaimedRewardsView to sit directly in a ConstraintLayout.
        ConstraintLayout.LayoutParams curParames = (ConstraintLayout.LayoutParams) unclaimedRewardsView.getLayoutParams();
        // Converts a screen-space top into a margin below the status bar, plus 15 px. For example,
        // top 300 and a 60 px status bar give a topMargin of 255.
        int finalToTop = top - ActivityUtils.getStatusBarHeight(getContext()) + 15;
        curParames.topMargin = finalToTop;
        unclaimedRewardsView.setLayoutParams(curParames);
    }

}
